/*
 * Drives the received-messages screen. On start it attaches a listener to the displayer and
 * subscribes to the signed-in user's message feed; on stop it detaches the listener and
 * unsubscribes. Each feed emission is shown one message at a time. A message tied to a community
 * first fetches that community and is shown only once the community arrives. Selecting a message
 * opens its community, and blocking passes the sender and recipient ids to the navigator.
 * startPresenting must run before stopPresenting, because the subscription is created only in
 * loadData.
 */
package com.garvanex.received_messages.presenter;

import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.garvanex.common.data_model.Community;
import com.garvanex.common.data_model.Message;
import com.garvanex.communities.service.CommunityService;
import com.garvanex.navigation.AndroidCommunityNavigator;
import com.garvanex.received_messages.service.ReceivedMessageService;
import com.garvanex.received_messages.view.ReceivedMessagesDisplayer;
import com.garvanex.user.service.UserService;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class ReceivedMessagesPresenter {
    /**
     * Bundle keys under which onUserSelected passes the community id and name.
     */
    private static final String COMMUNITY = "communityId";
    private static final String COMMUNITYNAME = "communityName";

    private ReceivedMessagesDisplayer receivedMessagesDisplayer;
    private ReceivedMessageService receivedMessageService;
    private CommunityService communityService;
    private UserService userService;
    private AndroidCommunityNavigator communityNavigator;
    private Subscription subscription;

    public ReceivedMessagesPresenter(ReceivedMessagesDisplayer receivedMessagesDisplayer,
                                     ReceivedMessageService receivedMessageService,
                                     CommunityService communityService,
                                     UserService userService,
                                     AndroidCommunityNavigator communityNavigator) {

        this.receivedMessagesDisplayer = receivedMessagesDisplayer;
        this.receivedMessageService = receivedMessageService;
        this.communityService = communityService;
        this.userService = userService;
        this.communityNavigator = communityNavigator;
    }

    public void startPresenting() {
        receivedMessagesDisplayer.attach(conversationInteractionListener);
        loadData();
    }

    private void loadData() {
        // A signed-in user is a precondition: getCurrentUser returns null otherwise, and the
        // getUid call would throw.
        final FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

        subscription = receivedMessageService
                .syncMessages(currentUser.getUid())
                .subscribe(new Subscriber<List<Message>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(final List<Message> feed) {
                        // Messages reach the displayer one by one. Their display order can differ
                        // from the list order, because messages with a community wait for their
                        // lookup while the others are shown at once.
                        for (final Message message : feed) {
                            if (message.getCommunityId() != null) {
                                // Each community lookup gets its own subscription, separate from
                                // the stored one. Every emission from it attaches the community
                                // and displays the message again.
                                communityService
                                        .getCommunity(message.getCommunityId())
                                        .subscribe(new Subscriber<Community>() {
                                            @Override
                                            public void onCompleted() {
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                            }

                                            @Override
                                            public void onNext(Community community) {
                                                // The community is set before display, so the
                                                // displayer, and later onUserSelected, can read its
                                                // name.
                                                message.setCommunity(community);
                                                receivedMessagesDisplayer.displaySingle(message);
                                            }
                                        });
                            } else {
                                receivedMessagesDisplayer.displaySingle(message);
                            }
                        }
                    }

                });
    }

    public void stopPresenting() {
        receivedMessagesDisplayer.detach(conversationInteractionListener);
        // Throws if loadData never ran, since the subscription is null until then.
        subscription.unsubscribe();
    }
    public void filterMessages(String query) {
        // Filtering happens entirely in the displayer; the feed subscription is left untouched.
        receivedMessagesDisplayer.filter(query);
    }

    private final ReceivedMessagesDisplayer.UserInteractionListener conversationInteractionListener =
            new ReceivedMessagesDisplayer.UserInteractionListener() {
                @Override
                public void onUserSelected(Message message) {
                    // A message without a community has nothing to open, so the selection is
                    // ignored.
                    if (message.getCommunityId() == null) return;

                    final Bundle bundle = new Bundle();
                    bundle.putString(COMMUNITY, message.getCommunityId());
                    // getCommunity is set only after the community lookup emits, so this depends
                    // on the message having been displayed through that path.
                    bundle.putString(COMMUNITYNAME, message.getCommunity().getCommunityName());

                    communityNavigator.toSelectedCommunity(bundle);
                }

                @Override
                public void onBlockSelected(Message message) {
                    // Hands the user service, the sender id and the recipient id to the navigator,
                    // which carries out the block.
                    communityNavigator.onBlockUser(userService, message.getFromUid(),
                            message.getToUid());

                }

    };
}
