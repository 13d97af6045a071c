/*
 * Holds the strings the app shares for building push notification payloads and for naming nodes
 * and fields in its realtime database, plus the app's display name and a default count. Each is a
 * compile-time constant, so other classes inline the value, and a change only reaches them once
 * they are recompiled.
 */
package com.garvanex;

public class Constants {

    /**
     * Two endpoints for the notification-sending script, one on a local network and one on a
     * public host; nothing here chooses between them, so each caller picks one.
     */
    public static final String FILE_SEND_NOTIFICATION = "http://192.168.0.106:9090/firebase/sendNotification.php";
    public static final String FILE_SEND_NOTIFICATIONSERVER = "http://notifications.example/app/sendNotification.php";
    public static final String APP_NAME = "True Conn";
    public static final int DEFAULT_LIMIT = 25;
    /**
     * Keys of a notification payload; a payload built with these keys can only be read back with
     * the same strings.
     */
    public static final String NOTIFICATION_TO = "regId";
    public static final String NOTIFICATION_TITLE = "title";
    public static final String NOTIFICATION_MESSAGE = "message";
    public static final String NOTIFICATION_SENDER = "sender";
    public static final String NOTIFICATION_TYPE = "pushType";
    public static final String NOTIFICATION_IMAGEURL = "image";
    public static final String NOTIFICATION_INCLUDE_IMAGE = "includeImage";
    public static final String NOTIFICATION_CATEGORY = "category";
    public static final String NOTIFICATION_DESTINATION = "destination";
    public static final String NOTIFICATION_POSTID = "postId";
    public static final String FIREBASE_RESPONSES = "responses";
    public static final String FIREBASE_DATABASE_POSTS = "posts";

    /**
     * Database node and field names. Several share a value: "image" for users, groups and the
     * notification image key, "name" for users and groups, and "messages" for the top-level and
     * chat message nodes, so a string comparison cannot tell these constants apart.
     */
    public static final String FIREBASE_DATABASE_USER_BLOCKED = "blocked";
    public static final String FIREBASE_USERS = "users";
    public static final String FIREBASE_GROUPS = "groups";
    public static final String FIREBASE_COMMUNITIES = "communities";
    public static final String FIREBASE_USERS_IMAGE = "image";
    public static final String FIREBASE_USERS_STATUS = "status";
    public static final String FIREBASE_USERS_NAME = "name";
    public static final String FIREBASE_USERS_GENDER = "gender";
    public static final String FIREBASE_GROUP_POST = "post";
    public static final String FIREBASE_GROUPS_NAME = "name";
    public static final String FIREBASE_GROUPS_IMAGE = "image";
    public static final String FIREBASE_USERS_UID = "uid";
    public static final String FIREBASE_USERS_EMAIL = "email";
    public static final String FIREBASE_USERS_LASTSEEN = "lastSeen";
    public static final String FIREBASE_USERS_LOCATION = "location";
    public static final String FIREBASE_LOCATION_LON = "lon";
    public static final String FIREBASE_LOCATION_LAT = "lat";
    public static final String FIREBASE_PROFILE_IMAGES = "profilepics";
    public static final String FIREBASE_MESSAGES = "messages";
    public static final String FIREBASE_GLOBALMESSAGES = "globalmessages";
    public static final String FIREBASE_MESSAGES_SENT = "sent";
    public static final String FIREBASE_MESSAGES_RECEIVED = "received";
    public static final String FIREBASE_FCM = "fcm";
    public static final String FIREBASE_FCM_TOKEN = "token";
    public static final String FIREBASE_FCM_ENABLED = "enabled";
    public static final String FIREBASE_DATABASE_USER_BLOCKED_BY = "blockedby";

    /**
     * Names under a chat node for its messages, its typing flag and its unread count.
     */
    public static final String FIREBASE_CHAT = "chat";
    public static final String FIREBASE_CHAT_MESSAGES = "messages";
    public static final String FIREBASE_CHAT_TYPING = "typing";
    public static final String FIREBASE_CHAT_UNREAD_COUNT = "unreadCount";

    /**
     * Request status values. "send" and "sent" are different strings, and the "received" and
     * "sent" values equal FIREBASE_MESSAGES_RECEIVED and FIREBASE_MESSAGES_SENT, so a stored
     * status must be compared with the exact constant that wrote it.
     */
    public static final String FIREBASE_CHAT_REQUEST_STATUS = "requestStatus";
    public static final String FIREBASE_CHAT_REQUEST_STATUS_SEND = "send";
    public static final String FIREBASE_CHAT_REQUEST_STATUS_RECEIVED = "received";
    public static final String FIREBASE_CHAT_REQUEST_STATUS_ACCEPTED = "accepted";
    public static final String FIREBASE_CHAT_REQUEST_STATUS_REJECTED = "rejected";
    public static final String FIREBASE_CHAT_REQUEST_STATUS_SENT = "sent";
    public static final String FIREBASE_CHAT_REQUEST_STATUS_PENDING = "pending";
    public static final String FIREBASE_CHAT_IP_ADDRESS = "ip_address";
}
