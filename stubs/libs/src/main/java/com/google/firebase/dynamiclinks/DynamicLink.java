// Stand-in for com.google.firebase.dynamiclinks.DynamicLink (Firebase Dynamic Links, not served): a long
// dynamic link, built as <domainUriPrefix>?link=<deep link>[&ibi=<iOS bundle id>].
// FirebaseDynamicLinks.getDynamicLink reads the deep link back out of such a URI.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {
    private final Uri uri;

    private DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /** Android app settings; none are set by the app, so the link names no Android package. */
    public static final class AndroidParameters {
    }

    /** iOS app that opens the link. */
    public static final class IosParameters {
        private final String bundleId;

        public IosParameters(String bundleId) {
            this.bundleId = bundleId;
        }
    }

    /** Setters return nothing so that Kotlin code can use them as properties. */
    public static final class Builder {
        private Uri link;
        private String domainUriPrefix;
        private Uri longLink;
        private IosParameters ios;

        Builder() {
        }

        public Uri getLink() {
            return link;
        }

        public void setLink(Uri link) {
            this.link = link;
        }

        public String getDomainUriPrefix() {
            return domainUriPrefix;
        }

        public void setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
        }

        public Uri getLongLink() {
            return longLink;
        }

        public void setLongLink(Uri longLink) {
            this.longLink = longLink;
        }

        public void setIosParameters(IosParameters ios) {
            this.ios = ios;
        }

        public DynamicLink buildDynamicLink() {
            if (link == null || domainUriPrefix == null || domainUriPrefix.isEmpty()) {
                throw new IllegalArgumentException("link and domainUriPrefix are required");
            }
            String prefix = domainUriPrefix.contains("://") ? domainUriPrefix : "https://" + domainUriPrefix;
            Uri.Builder b = Uri.parse(prefix).buildUpon().appendQueryParameter("link", link.toString());
            if (ios != null && ios.bundleId != null) b.appendQueryParameter("ibi", ios.bundleId);
            return new DynamicLink(b.build());
        }

        /** Shortening needs the Dynamic Links service, which cannot be had: the task always fails. */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            return Tasks.forException(new UnsupportedOperationException(
                    "No short-link service here; use the long link " + (longLink != null ? longLink : link)));
        }
    }
}
