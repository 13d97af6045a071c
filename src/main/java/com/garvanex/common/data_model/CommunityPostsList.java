package com.garvanex.common.data_model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Ordered list of posts. Each post's key is unique within it, and only active posts are added.
 */
public class CommunityPostsList {
    private final List<CommunityPost> posts;

    // The given list is stored in reverse order.
    public CommunityPostsList(List<CommunityPost> posts)
    {
        // The list is not copied. Collections.reverse reorders the caller's list in place, and
        // both sides then share it.
        this.posts = posts;
        Collections.reverse(this.posts);
    }

    // Newest first.
    private static Comparator<? super CommunityPost> byTime() {
        // A later date returns -1 and sorts earlier. Dates 5 and 9 sort as 9, 5.
        return (first, second) -> second.date < first.date ? -1 : second.date == first.date ? 0 : 1;
    }

    public int size() {
        return posts.size();
    }

    public void clear() {
        posts.clear();
    }

    public void removeAt(int position) {
        posts.remove(position);
    }

    public CommunityPost get(int position) {
        return posts.get(position);
    }

    public void addPost(final CommunityPost post) {
        addMorePost(post);
    }
    public void addMorePost(final CommunityPost post) {
        // Only active posts whose key is not yet in the list are added.
        boolean exists =  false;
        // Every stored post is compared, with no early exit. Stored keys must be non-null.
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).key.equals(post.key)) {
                exists = true;
            }
        }
        if (!exists && post.isActive) {
            posts.add(post);
        }
    }

    /**
     * Returns the live list, so changes made through it change this object too.
     */
    public List<CommunityPost> getPosts() {
        return posts;
    }

    /**
     * The sorted copy is reversed here and again by the constructor, so the result is newest first
     * in a new object.
     */
    public CommunityPostsList sortedByDate() {
        final List<CommunityPost> sortedList = new ArrayList<>(posts);
        Collections.sort(sortedList, byTime());
        Collections.reverse(sortedList);
        return new CommunityPostsList(sortedList);
    }


    public CommunityPostsList sortedByTime() {
        final List<CommunityPost> sortedList = new ArrayList<>(posts);
        Collections.sort(sortedList, byTime());
        // Reversed here because the constructor reverses again, so the result stays newest first.
        // For example, dates 1, 9, 5 are stored as 9, 5, 1.
        Collections.reverse(sortedList);
        return new CommunityPostsList(sortedList);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CommunityPostsList that = (CommunityPostsList) o;

        // Compares element by element using CommunityPost.equals, that is, description and file.
        return posts != null ? posts.equals(that.posts) : that.posts == null;
    }

    @Override
    public int hashCode() {
        return posts != null ? posts.hashCode() : 0;
    }
}
