/*
 * Stand-in for the controls layer of the Tellalin SDK's player (what TellalinVideoLayout.getScreenLayout gives):
 * the buttons, texts and progress bars the player screen looks up, laid over the video.
 */
package com.tellalin.sdk.userinterface.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class TellalinScreenLayout extends FrameLayout {
    private final View clickThrough;
    private final Button branding, skip, audio, replay;
    private final ProgressBar buffer, progress;
    private final TextView idle, skipText, incentText;
    private final FrameLayout actions;
    private final ImageView triggerInfo;
    private final TellalinCustomPlayButton play;

    public TellalinScreenLayout(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        clickThrough = new View(context);
        clickThrough.setVisibility(GONE);
        addView(clickThrough, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout top = new LinearLayout(context);
        skipText = text(context, top, "");
        incentText = text(context, top, "");
        skip = button(context, top, "Skip");
        audio = button(context, top, "Mute");
        branding = button(context, top, "Ad");
        triggerInfo = new ImageView(context);
        triggerInfo.setImageResource(android.R.drawable.ic_dialog_info);
        top.addView(triggerInfo);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        play = new TellalinCustomPlayButton(context);
        addView(play, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        buffer = new ProgressBar(context);
        buffer.setVisibility(GONE);
        addView(buffer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        idle = new TextView(context);
        idle.setTextColor(Color.WHITE);
        addView(idle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        actions = new FrameLayout(context);
        addView(actions, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        replay = new Button(context);
        replay.setText("Replay");
        replay.setVisibility(GONE);
        addView(replay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM));
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setVisibility(INVISIBLE);
        addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, 12, Gravity.BOTTOM));
    }

    private static TextView text(Context context, LinearLayout row, String s) {
        TextView t = new TextView(context);
        t.setTextColor(Color.WHITE);
        t.setText(s);
        t.setVisibility(GONE);
        row.addView(t);
        return t;
    }

    private static Button button(Context context, LinearLayout row, String s) {
        Button b = new Button(context);
        b.setText(s);
        b.setVisibility(GONE);
        row.addView(b);
        return b;
    }

    public View getTellalinClickThroughView() { return clickThrough; }
    public Button getTellalinBrandingButton() { return branding; }
    public ProgressBar getTellalinVideoBufferProgress() { return buffer; }
    public TextView getTellalinIdleText() { return idle; }
    public FrameLayout getTellalinVideoAction() { return actions; }
    public ImageView getImgBtnTriggerInfoPopUp() { return triggerInfo; }
    public ProgressBar getTellalinVideoProgressBar() { return progress; }
    public Button getTellalinSkipButton() { return skip; }
    public TextView getTellalinSkipText() { return skipText; }
    public TextView getTellalinIncentText() { return incentText; }
    public Button getTellalinAudioStateButton() { return audio; }
    public TellalinCustomPlayButton getOSPlayButton() { return play; }
    public Button getImgViewReplay() { return replay; }
}
