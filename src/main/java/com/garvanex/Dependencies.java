/*
 * Builds and holds, as one process-wide instance, the services the app's screens use, all backed
 * by the default Firebase auth, database, storage and remote config instances. init creates one
 * FirebaseObservableListeners and one database wrapper per feature, then wraps those in services,
 * several of which share a wrapper. The whole graph is rebuilt only while loginService is null,
 * which clearDependencies arranges. Until init has run once, every service getter returns null, so
 * callers must run init first, as BaseActivity.onCreate does.
 */
package com.garvanex;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.storage.FirebaseStorage;
import com.garvanex.common.database.FirebaseCloudMessagingDatabase;
import com.garvanex.common.interfaces.CloudMessagingService;
import com.garvanex.common.service.FirebaseCloudMessagingService;
import com.garvanex.communities.database.FirebaseCommunityDatabase;
import com.garvanex.communities.service.CommunityService;
import com.garvanex.communities.service.PersistedCommunityService;
import com.garvanex.community_posts.database.FirebaseCommunityPostDatabase;
import com.garvanex.community_posts.service.CommunityPostService;
import com.garvanex.community_posts.service.PersistedCommunityPostService;
import com.garvanex.conversation.database.FirebaseConversationDatabase;
import com.garvanex.conversation.service.ConversationService;
import com.garvanex.conversation.service.PersistedConversationService;
import com.garvanex.conversation_list.database.FirebaseConversationListDatabase;
import com.garvanex.conversation_list.service.ConversationListService;
import com.garvanex.conversation_list.service.PersistedConversationListService;
import com.garvanex.login.database.FirebaseAuthDatabase;
import com.garvanex.login.service.FirebaseLoginService;
import com.garvanex.login.service.LoginService;
import com.garvanex.main.service.MainService;
import com.garvanex.main.service.PersistedMainService;
import com.garvanex.profile.service.FirebaseProfileService;
import com.garvanex.profile.service.ProfileService;
import com.garvanex.received_messages.database.FirebaseReceivedMessageDatabase;
import com.garvanex.received_messages.service.PersistedReceivedMessageService;
import com.garvanex.received_messages.service.ReceivedMessageService;
import com.garvanex.response.database.FirebaseResponseDatabase;
import com.garvanex.response.service.PersistedResponseService;
import com.garvanex.response.service.ResponseService;
import com.garvanex.rx.FirebaseObservableListeners;
import com.garvanex.send_message.database.FirebaseSendMessageDatabase;
import com.garvanex.send_message.service.PersistedSendMessageService;
import com.garvanex.send_message.service.SendMessageService;
import com.garvanex.sent_messages.database.FirebaseSentMessageDatabase;
import com.garvanex.sent_messages.service.PersistedSentMessageService;
import com.garvanex.sent_messages.service.SentMessageService;
import com.garvanex.storage.FirebaseStorageService;
import com.garvanex.storage.StorageService;
import com.garvanex.upload_post.database.FirebaseUploadPostDatabase;
import com.garvanex.upload_post.service.PersistedUploadPostService;
import com.garvanex.upload_post.service.UploadPostService;
import com.garvanex.user.database.FirebaseUserDatabase;
import com.garvanex.user.service.PersistedUserService;
import com.garvanex.user.service.UserService;

public enum Dependencies {
    /**
     * The enum's single constant gives one instance per class loader, created when the class is
     * first used and with no public constructor.
     */
    INSTANCE;

    /**
     * Device token read in init and by initFirebaseToken; the messaging database gets the value
     * current at build time, and as a String it does not follow later reassignment of this field.
     */
    private String firebaseToken;
    private boolean persistenceEnabled = false;
    private LoginService loginService;
    private ProfileService profileService;
    private CloudMessagingService messagingService;
    private ReceivedMessageService receivedMessageService;
    private SentMessageService sentMessageService;
    private UserService userService;
    private CommunityService communityService;
    private SendMessageService sendMessageService;
    private MainService mainService;
    private ResponseService responseService;
    private CommunityPostService communityPostService;
    private UploadPostService uploadPostService;
    private ConversationService conversationService;
    private ConversationListService conversationListService;
    private StorageService storageService;
    private FirebaseRemoteConfig firebaseRemoteConfig;

    /**
     * Returns at once when the graph exists; otherwise builds every database wrapper and service
     * in one pass, reassigning every field except persistenceEnabled.
     */
    public void init() {
        if (needsInitialisation()) {
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
            firebaseToken = FirebaseInstanceId.getInstance().getToken();
            // setPersistenceEnabled must run before any other use of the database instance, and a
            // repeat call after use throws. This flag is never reset, so a rebuild after
            // clearDependencies skips the call.
            if (!persistenceEnabled) {
                FirebaseDatabase.getInstance().setPersistenceEnabled(true);
                persistenceEnabled = true;
            }

            // Remote config is set up with developer mode off and then fetched asynchronously;
            // activateFetched runs only when the fetch succeeds, so values read earlier, or after
            // a failed fetch, are the defaults or whatever was activated before.
            firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // fetch takes seconds, so 3600 lets cached values be reused for up to an hour before a
            // new network fetch.
            long cacheExpiration = 3600;
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();
            firebaseRemoteConfig.setConfigSettings(configSettings);
            firebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    firebaseRemoteConfig.activateFetched();
                }
            });

            // Same default instance as above, now with persistence set, shared by every database
            // wrapper below.
            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
            // One listener helper shared by all database wrappers and by the storage service.
            FirebaseObservableListeners observableListeners = new FirebaseObservableListeners();
            FirebaseUserDatabase userDatabase = new FirebaseUserDatabase(firebaseDatabase, observableListeners);
            FirebaseSendMessageDatabase sendMessageDatabase = new FirebaseSendMessageDatabase(firebaseDatabase, observableListeners);
            FirebaseCommunityDatabase communityDatabase = new FirebaseCommunityDatabase(firebaseDatabase, observableListeners);
            FirebaseSentMessageDatabase sentMessageDatabase = new FirebaseSentMessageDatabase(firebaseDatabase, observableListeners);
            FirebaseReceivedMessageDatabase receivedMessageDatabase = new FirebaseReceivedMessageDatabase(firebaseDatabase, observableListeners);
            FirebaseResponseDatabase responseDatabase = new FirebaseResponseDatabase(firebaseDatabase, observableListeners);
            FirebaseCommunityPostDatabase communityPostDatabase = new FirebaseCommunityPostDatabase(firebaseDatabase, observableListeners);
            FirebaseUploadPostDatabase uploadPostDatabase = new FirebaseUploadPostDatabase(firebaseDatabase, observableListeners);
            // The only wrapper given the token, captured as it stood at the top of this call.
            FirebaseCloudMessagingDatabase messagingDatabase = new FirebaseCloudMessagingDatabase(firebaseDatabase, observableListeners, firebaseToken);
            FirebaseConversationDatabase conversationDatabase = new FirebaseConversationDatabase(firebaseDatabase, observableListeners);
            FirebaseConversationListDatabase conversationListDatabase = new FirebaseConversationListDatabase(firebaseDatabase, observableListeners);

            // Services built on shared wrappers: messagingDatabase backs the login, main and
            // messaging services, userDatabase backs the user, main and conversation list
            // services, and conversationDatabase backs the conversation and conversation list
            // services, so these services act on the same wrapper objects.
            loginService = new FirebaseLoginService(new FirebaseAuthDatabase(firebaseAuth), messagingDatabase);
            userService = new PersistedUserService(userDatabase);
            communityService = new PersistedCommunityService(communityDatabase);
            sentMessageService = new PersistedSentMessageService(sentMessageDatabase);
            receivedMessageService = new PersistedReceivedMessageService(receivedMessageDatabase);
            mainService = new PersistedMainService(firebaseAuth, userDatabase, messagingDatabase);
            sendMessageService = new PersistedSendMessageService(sendMessageDatabase);
            messagingService = new FirebaseCloudMessagingService(messagingDatabase);
            responseService = new PersistedResponseService(responseDatabase);
            // The profile service works from FirebaseAuth alone, with no database wrapper.
            profileService = new FirebaseProfileService(firebaseAuth);
            communityPostService = new PersistedCommunityPostService(communityPostDatabase);
            uploadPostService = new PersistedUploadPostService(uploadPostDatabase);
            conversationService = new PersistedConversationService(conversationDatabase);
            conversationListService = new PersistedConversationListService(conversationListDatabase, conversationDatabase, userDatabase);
            storageService = new FirebaseStorageService(firebaseStorage, observableListeners);
        }
    }

    /**
     * Clears only loginService, the field needsInitialisation checks; the other services stay
     * reachable through their getters until the next init replaces them all with new instances.
     */
    public void clearDependencies() {
        loginService = null;
    }

    /**
     * One field stands for the whole graph, since init assigns loginService together with all the
     * others.
     */
    private boolean needsInitialisation() {
        return loginService == null;
    }

    public String getFirebaseToken() {
        return firebaseToken;
    }

    /**
     * Rereads the token into this field only; the messaging database built in init keeps the
     * earlier value until the next rebuild.
     */
    public void initFirebaseToken() {
        firebaseToken = FirebaseInstanceId.getInstance().getToken();
    }

    public MainService getMainService() {
        return mainService;
    }

    public CloudMessagingService getMessagingService() {
        return messagingService;
    }

    public CommunityService getCommunityService() {
        return communityService;
    }

    public SentMessageService getSentMessageService() {
        return sentMessageService;
    }

    public ReceivedMessageService getReceivedMessageService() {
        return receivedMessageService;
    }

    public UserService getUserService() {
        return userService;
    }

    public SendMessageService getSendMessageService() {
        return sendMessageService;
    }

    public LoginService getLoginService() {
        return loginService;
    }

    public ResponseService getResponseService() {
        return responseService;
    }

    public ProfileService getProfileService() {
        return profileService;
    }

    public CommunityPostService getCommunityPostService() {
        return communityPostService;
    }

    public UploadPostService getUploadPostService() {
        return uploadPostService;
    }

    public ConversationService getConversationService() {
        return conversationService;
    }

    public ConversationListService getConversationListService() {
        return conversationListService;
    }

    public StorageService getStorageService() {
        return storageService;
    }

    /**
     * The instance set up in init; its values depend on whether the fetch started there has
     * completed and succeeded.
     */
    public FirebaseRemoteConfig getFirebaseRemoteConfig() {
        return firebaseRemoteConfig;
    }
}
