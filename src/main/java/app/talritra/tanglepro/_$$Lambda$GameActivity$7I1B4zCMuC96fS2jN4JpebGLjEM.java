package app.talritra.tanglepro;

import android.view.View;
import android.widget.ImageView;

/**
 * Click listener that holds the activity and six image views. It forwards every click to
 * GameActivity.onCreateClick with those views in order and the clicked view last.
 */
public final class _$$Lambda$GameActivity$7I1B4zCMuC96fS2jN4JpebGLjEM implements View.OnClickListener {
    public final GameActivity gameActivity;
    public final ImageView imageView1;
    public final ImageView imageView2;
    public final ImageView imageView3;
    public final ImageView imageView4;
    public final ImageView imageView5;
    public final ImageView imageView6;

    public _$$Lambda$GameActivity$7I1B4zCMuC96fS2jN4JpebGLjEM(GameActivity gameActivity, ImageView imageView, ImageView imageView2, ImageView imageView3, ImageView imageView4, ImageView imageView5, ImageView imageView6) {
        this.gameActivity = gameActivity;
        this.imageView1 = imageView;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
        this.imageView4 = imageView4;
        this.imageView5 = imageView5;
        this.imageView6 = imageView6;
    }

    @Override
    public final void onClick(View view) {
        this.gameActivity.onCreateClick(this.imageView1, this.imageView2, this.imageView3, this.imageView4, this.imageView5, this.imageView6, view);
    }
}
