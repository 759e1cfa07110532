/*
 * A button that does nothing when tapped until init sets its click listener; the activity and
 * Facebook object passed to init are kept for every later tap and for saving the session.
 */
package com.renlebex.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.android.Facebook;

/**
 * Facebook login button. After init, a tap authorises through the Facebook object; the outcome
 * goes to SessionEvents, and a success is saved by SessionStore first.
 */
public class LoginButton extends Button {
    private Activity mActivity;
    private Facebook mFb;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(final Activity activity, final Facebook fb) {
        mActivity = activity;
        mFb = fb;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty array asks authorize for no extra permissions.
                mFb.authorize(mActivity, new String[0], new LoginDialogListener());
            }
        });
    }

    private final class LoginDialogListener implements Facebook.DialogListener {
        @Override
        public void onComplete(Bundle values) {
            // Saved before the event, so listeners that read SessionStore already find the new
            // token.
            SessionStore.save(mFb, getContext());
            SessionEvents.onLoginSuccess();
        }

        @Override
        public void onError(String error) {
            SessionEvents.onLoginError(error);
        }

        @Override
        public void onCancel() {
            // A cancel reaches listeners as a failure, told apart only by this message.
            SessionEvents.onLoginError("Action Canceled");
        }
    }
}
