/*
 * Feeds a chat's messages into a RecyclerView and picks one of four item layouts for each. The
 * choice rests on two things: whether the sender is the viewing user, and whether the message
 * falls on a different day from the message before it. update replaces the whole chat and add
 * appends one message; both register senders in the chat so onBindViewHolder can look up each
 * message's user by uid. A scroll listener is installed when the first holder is created and
 * records the list's item count and last visible position. add uses those values to decide whether
 * to follow a new message to the bottom.
 */
package com.garvanex.response.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garvanex.R;
import com.garvanex.Utils;
import com.garvanex.response.data_model.Message;
import com.garvanex.response.data_model.Response;
import com.garvanex.user.data_model.User;
import com.garvanex.user.data_model.Users;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder> {
    /**
     * View type codes returned by getItemViewType and mapped to layouts in onCreateViewHolder. The
     * OTHER_DATE pair marks a message whose day differs from the previous message's, or whose
     * previous message could not be read.
     */
    private static final int VIEW_TYPE_MESSAGE_THIS_USER = 0;
    private static final int VIEW_TYPE_MESSAGE_OTHER_USERS = 1;
    private static final int VIEW_TYPE_MESSAGE_THIS_USER_OTHER_DATE = 3;
    private static final int VIEW_TYPE_MESSAGE_OTHER_USERS_OTHER_DATE = 4;
    final private LayoutInflater inflater;
    private Response chat = new Response(new ArrayList<Message>());
    private User user;
    private RecyclerView messageRecyclerView;
    private int visibleThreshold = 1;
    /**
     * Written only by the scroll listener and read by shouldScroll. Both stay 0 until the first
     * scroll event, so shouldScroll reports true until then (0 <= 1).
     */
    private int lastVisibleItem, totalItemCount;
    private boolean isLoading;
    private RecyclerView.OnScrollListener onScrollListener;

    MessageAdapter(LayoutInflater inflater, RecyclerView messageRecyclerView) {
        this.inflater = inflater;
        this.messageRecyclerView = messageRecyclerView;
        // With stable ids on, RecyclerView keys items by getItemId, which builds each id from the
        // message timestamp.
        setHasStableIds(true);
    }

    /**
     * Replaces the chat instead of merging into it, then registers every given user in it so bound
     * messages can find their sender. user is the viewer whose uid decides between sender and
     * destination layouts.
     */
    public void update(Response chat, Users users, User user) {
        this.chat = chat;
        for (User u : users.getUsers()) {
            this.chat.addUser(u);
        }
        this.user = user;
        notifyDataSetChanged();
    }

    public void add(Message message, User user, User thisUser) {
        chat.addMessage(message);
        chat.addUser(user);
        this.user = thisUser;
        notifyDataSetChanged();
        // Messages sent by the viewer always scroll to the bottom. Other messages scroll only if
        // the list was showing its last item as of the most recent scroll event.
        if (thisUser.getUid().equals(message.getUid())) {
            scroll();
        } else {
            if (shouldScroll())
                scroll();
        }
    }

    private boolean shouldScroll() {
        // Worked example: with 10 items and last visible position 9, the test is 10 <= 10, so it
        // scrolls. With last visible position 7 it is 10 <= 8, so it stays put.
        return totalItemCount <= (lastVisibleItem + 1);
    }

    private void scroll() {
        // Targets the last index, falling back to 0 for an empty chat so the position is never -1.
        int position = (getItemCount() == 0) ? 0 : getItemCount() - 1;
        messageRecyclerView.smoothScrollToPosition(position);
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MessageView view = null;
        if (viewType == VIEW_TYPE_MESSAGE_THIS_USER) {
            view = (MessageView) inflater.inflate(R.layout.response_message_item_sender_view, parent, false);
        } else if (viewType == VIEW_TYPE_MESSAGE_OTHER_USERS) {
            view = (MessageView) inflater.inflate(R.layout.response_message_item_destination_view, parent, false);
        } else if (viewType == VIEW_TYPE_MESSAGE_THIS_USER_OTHER_DATE) {
            view = (MessageView) inflater.inflate(R.layout.response_message_item_sender_other_date_view, parent, false);
        } else if (viewType == VIEW_TYPE_MESSAGE_OTHER_USERS_OTHER_DATE) {
            view = (MessageView) inflater.inflate(R.layout.response_message_item_destination_other_date_view, parent, false);
        }

        // The listener records the item count and last visible position that shouldScroll reads. It
        // is added with the first holder only.
        if (onScrollListener == null && messageRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) messageRecyclerView.getLayoutManager();
            onScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                }
            };
            messageRecyclerView.addOnScrollListener(onScrollListener);
        }
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        Message message = chat.get(position);
        // A message whose uid has no user registered in the chat is not bound.
        if (chat.getUser(message.getUid()) != null) {
            holder.bind(chat.getUser(message.getUid()), message);
        }
    }

    @Override
    public int getItemCount() {
        return chat.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the timestamp with every '/' removed and parsed as a long, so "2016/02/01"
        // gives 20160201. A timestamp holding any other non-digit character makes parseLong throw
        // NumberFormatException.
        return Long.parseLong(chat.get(position).getTimestamp().replace("/", ""));
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // Days are compared on the first three '/'-separated fields of Utils.getDate, so
            // "2016/02/01" becomes "20160201".
            String[] previousDate = Utils.getDate(chat.get(position -1).getTimestamp()).split("/");
            String[] currentDate = Utils.getDate(chat.get(position).getTimestamp()).split("/");
            String prevDate = previousDate[0] + previousDate[1] + previousDate[2];
            String currDate = currentDate[0] + currentDate[1] + currentDate[2];

            if (!prevDate.equals(currDate)) {
                return (chat.get(position).getUid().equals(user.getUid())) ? VIEW_TYPE_MESSAGE_THIS_USER_OTHER_DATE :
                        VIEW_TYPE_MESSAGE_OTHER_USERS_OTHER_DATE;
            }
            return (!chat.get(position).getUid().equals(user.getUid())) ? VIEW_TYPE_MESSAGE_OTHER_USERS :
                    VIEW_TYPE_MESSAGE_THIS_USER;
        } catch (IndexOutOfBoundsException exception) {
            return (chat.get(position).getUid().equals(user.getUid())) ? VIEW_TYPE_MESSAGE_THIS_USER_OTHER_DATE :
                    VIEW_TYPE_MESSAGE_OTHER_USERS_OTHER_DATE;
        }
    }
}
