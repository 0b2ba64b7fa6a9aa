package app.talritra.tanglepro;

import android.view.View;
import android.widget.ImageView;

/**
 * Click listener that holds the activity and six image views. It forwards every click to
 * GameActivity.toggleControls with those views in order and the clicked view last.
 */
public final class OpacityClickListener implements View.OnClickListener {
    public final GameActivity gameActivity;
    public final ImageView musicIcon;
    public final ImageView randomIcon;
    public final ImageView goBackIcon;
    public final ImageView nextButton;
    public final ImageView previousButton;
    public final ImageView opacityIcon;

    public OpacityClickListener(GameActivity gameActivity, ImageView musicIcon, ImageView randomIcon, ImageView goBackIcon, ImageView nextButton, ImageView previousButton, ImageView opacityIcon) {
        this.gameActivity = gameActivity;
        this.musicIcon = musicIcon;
        this.randomIcon = randomIcon;
        this.goBackIcon = goBackIcon;
        this.nextButton = nextButton;
        this.previousButton = previousButton;
        this.opacityIcon = opacityIcon;
    }

    @Override
    public final void onClick(View view) {
        this.gameActivity.toggleControls(this.musicIcon, this.randomIcon, this.goBackIcon, this.nextButton, this.previousButton, this.opacityIcon, view);
    }
}
