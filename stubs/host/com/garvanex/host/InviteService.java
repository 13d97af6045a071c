// Plays the app-invite service for runs and tests: builds the result intent that
// AppInviteInvitation.getInvitationIds reads.
package com.garvanex.host;

import android.content.Intent;

import com.google.android.gms.appinvite.AppInviteInvitation;

public final class InviteService {
    private InviteService() {
    }

    /** The invitations were sent under these ids. */
    public static Intent answer(String... ids) {
        return new Intent().putExtra(AppInviteInvitation.EXTRA_INVITATION_IDS, ids);
    }
}
