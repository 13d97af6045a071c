/*
 * Drives the sent-messages screen. startPresenting attaches a tap listener to the displayer and
 * subscribes to the signed-in user's sent messages; stopPresenting detaches it and unsubscribes.
 * Each message in an emitted list is enriched before display. If it has a community id, its
 * Community is fetched from CommunityService, then its recipient User from UserService; messages
 * without one skip the community step. Each enriched message is pushed to the displayer on its
 * own. Tapping a community message navigates to that community with its id and name in a Bundle,
 * and filtering is delegated to the displayer.
 */
package com.garvanex.sent_messages.presenter;

import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;
import com.garvanex.common.data_model.Community;
import com.garvanex.common.data_model.Message;
import com.garvanex.communities.service.CommunityService;
import com.garvanex.navigation.AndroidCommunityNavigator;
import com.garvanex.sent_messages.service.SentMessageService;
import com.garvanex.sent_messages.view.SentMessagesDisplayer;
import com.garvanex.user.data_model.User;
import com.garvanex.user.service.UserService;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class SentMessagesPresenter {

    /**
     * Bundle keys handed to the navigator with the community's name and id.
     */
    private static final String COMMUNITYNAME = "communityName";
    private static final String COMMUNITY = "communityId";
    private final SentMessagesDisplayer.UserInteractionListener conversationInteractionListener = new SentMessagesDisplayer.UserInteractionListener() {
        @Override
        public void onUserSelected(Message message) {
            // A message with no community has nowhere to navigate, so its tap is ignored.
            if (message.getCommunityId()==null) return;
            Bundle bundle = new Bundle();
            bundle.putString(COMMUNITY,message.getCommunityId());
            // The community name comes from the Community that loadData attached to this message.
            bundle.putString(COMMUNITYNAME,message.getCommunity().getCommunityName());
            communityNavigator.toSelectedCommunity(bundle);
        }

    };

    private SentMessageService sentMessageService;
    private SentMessagesDisplayer sentMessagesDisplayer;
    private CommunityService communityService;
    private UserService userService;
    private AndroidCommunityNavigator communityNavigator;
    /**
     * Holds only the top-level messages subscription, assigned in loadData and released by
     * stopPresenting.
     */
    private Subscription subscription;

    public SentMessagesPresenter(SentMessagesDisplayer sentMessagesDisplayer,
            SentMessageService sentMessageService, CommunityService communityService,
            UserService userService, AndroidCommunityNavigator communityNavigator) {
        this.sentMessagesDisplayer = sentMessagesDisplayer;
        this.sentMessageService = sentMessageService;
        this.communityService = communityService;
        this.userService = userService;
        this.communityNavigator = communityNavigator;
    }

    public void startPresenting() {
        // The listener is attached before loading so taps on the first rows are already handled.
        sentMessagesDisplayer.attach(conversationInteractionListener);
        loadData();
    }

    public void stopPresenting() {
        sentMessagesDisplayer.detach(conversationInteractionListener);
        // subscription is set by loadData, so stopPresenting must follow startPresenting.
        subscription.unsubscribe();
    }

    private void loadData() {


        // Requires a signed-in Firebase user; that user's uid selects which sent-messages node is
        // observed.
        subscription = sentMessageService
                .syncMessages(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .subscribe(new Subscriber<List<Message>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<Message> messages) {
                        // Every list emission reruns the lookups for all its messages and delivers
                        // each through displaySingle, in whatever order the lookups finish rather
                        // than list order.
                        for (Message message : messages) {
                            if (message.getCommunityId()!=null) {
                                communityService.getCommunity(message.getCommunityId())
                                        .subscribe(new Subscriber<Community>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onNext(Community community) {
                                                // The community is attached before the user lookup
                                                // so the row already has its community name when
                                                // displayed.
                                                message.setCommunity(community);

                                                // first() takes a single User emission, so later
                                                // changes to the recipient's profile do not
                                                // redisplay this message.
                                                userService.getUser(message.getToUid()).first().subscribe(new Subscriber<User>() {
                                                    @Override
                                                    public void onCompleted() {

                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {

                                                    }

                                                    @Override
                                                    public void onNext(User user) {
                                                        message.setToUser(user);
                                                        sentMessagesDisplayer.displaySingle(message);
                                                    }
                                                });

                                            }
                                        });
                            } else {
                                // Messages without a community only need the recipient;
                                // SentMessageView then shows the via-link wording.
                                userService.getUser(message.getToUid()).first().subscribe(new Subscriber<User>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onNext(User user) {
                                        message.setToUser(user);
                                        sentMessagesDisplayer.displaySingle(message);
                                    }
                                });
                            }

                        }

                    }
                });

    }

    /**
     * Filtering happens in the view over messages already shown; no new query is made.
     */
    public void filterMessages(String query) {
        sentMessagesDisplayer.filter(query);
    }
}
