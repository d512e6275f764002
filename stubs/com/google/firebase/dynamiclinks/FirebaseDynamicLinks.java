// Stand-in for Firebase Dynamic Links, which is not served here: an in-memory link shortener. A short link is
// made from the long one on its domain and kept; a short link handed in with an Intent is read back to the
// deep link it stands for (none if it was not made here).
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    /**
     * Short links live only in this process's memory, unlike Firebase, which keeps them on its
     * servers.
     */
    private final Map<Uri, Uri> longLinks = new HashMap<>();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri longLink = intent.getData() == null ? null : longLinks.get(intent.getData());
        String deepLink = longLink == null ? null : longLink.getQueryParameter("link");
        return Tasks.forResult(deepLink == null ? null : new PendingDynamicLinkData(Uri.parse(deepLink)));
    }

    Uri shorten(Uri longLink) {
        String suffix = Integer.toString(longLink.toString().hashCode() & 0x7fffffff, 36);
        Uri shortLink = new Uri.Builder().scheme("https").authority(longLink.getAuthority()).path(suffix).build();
        longLinks.put(shortLink, longLink);
        return shortLink;
    }
}
