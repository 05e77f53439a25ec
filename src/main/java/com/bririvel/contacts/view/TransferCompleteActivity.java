package com.bririvel.contacts.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bririvel.contacts.R;
import com.bririvel.contacts.connection.PostHandler;
import com.bririvel.contacts.database.DAO;

/**
 * screen to confirm transfer or display an error
 */
public class TransferCompleteActivity extends DefaultActivity {
    @BindView(R.id.bottomButton)
    Button bottomButton;

    @BindView(R.id.imageView)
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_complete);
        ButterKnife.bind(this);
        // The icon depends on whether an error is set when this screen is created.
        if (DAO.getInstance().userRequestError != null) {
            imageView.setImageDrawable(getDrawable(R.drawable.ic_red_cross));
        } else {
            imageView.setImageDrawable(getDrawable(R.drawable.ic_positive_confirmation_1));
        }
        bottomButton.setText(getString(R.string.kTFok));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the error only when the screen is left for good, so a screen recreated, as on a
        // rotation, keeps its icon and a later transfer shows success unless it sets a new error.
        if (isFinishing()) {
            DAO.getInstance().deleteError();
        }
    }

    /**
     * Starts the StartActivity clearing the activityStack to return to the home screen
     */
    public void bottomButtonClick(View view) {
        // Resets the counter so the next scan starts from zero.
        PostHandler.getInstance().bririvelDevicesCounter=0;
        Intent intent = new Intent(this, StartActivity.class);
        // Clearing the task makes the start screen the only one left, so Back cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
