/*
 * Hosts the post editor. It builds an UploadPostPresenter from the upload and user services, the
 * inflated view, a plain navigator and the target community id, and presents only while started.
 * The presenter receives this activity in startPresenting, and successful camera or gallery
 * results are passed to it along with their request code.
 */
package com.garvanex.upload_post;

import android.content.Intent;
import android.os.Bundle;

import com.garvanex.BaseActivity;
import com.garvanex.Dependencies;
import com.garvanex.R;
import com.garvanex.navigation.AndroidNavigator;
import com.garvanex.upload_post.presenter.UploadPostPresenter;
import com.garvanex.upload_post.view.UploadPostView;

/**
 * Writes a post into the community given by the "communityId" extra.
 */
public class UploadPostActivity extends BaseActivity {

    private UploadPostPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_post);

        UploadPostView view = (UploadPostView) findViewById(R.id.posts_uploadPostView);
        // If the communityId extra is missing, getStringExtra returns null and the presenter
        // receives that null.
        presenter = new UploadPostPresenter(Dependencies.INSTANCE.getUploadPostService(), view,
                Dependencies.INSTANCE.getUserService(), new AndroidNavigator(this),
                getIntent().getStringExtra("communityId"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.startPresenting(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.stopPresenting();
    }

    /**
     * Camera and gallery results go to the view; a cancelled pick leaves the post as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach the presenter, and they are passed as the data first and
        // then the request code.
        if (resultCode == RESULT_OK) {
            presenter.onActivityResult(data, requestCode);
        }
    }
}
