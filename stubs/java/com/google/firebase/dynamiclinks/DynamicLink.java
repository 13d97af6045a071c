// Stand-in for Firebase Dynamic Links' DynamicLink builder: the short link is
// https://<domain>/<8 letters and digits hashed from the long link>.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DynamicLink {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    public static class Builder {
        private Uri link;
        private String domain;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDynamicLinkDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (link == null || domain == null) {
                return Tasks.forException(new FirebaseException("A link and a dynamic link domain are required"));
            }
            try {
                // The short link is derived locally from a SHA-256 of the long link with no
                // network call, unlike Firebase, whose service issues it; the same long link
                // always gives the same suffix.
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(link.toString().getBytes(StandardCharsets.UTF_8));
                StringBuilder suffix = new StringBuilder();
                for (int i = 0; i < 8; i++) {
                    suffix.append(ALPHABET.charAt((hash[i] & 0xff) % ALPHABET.length()));
                }
                Uri shortLink = new Uri.Builder().scheme("https").authority(domain).appendPath(suffix.toString()).build();
                return Tasks.forResult(() -> shortLink);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
