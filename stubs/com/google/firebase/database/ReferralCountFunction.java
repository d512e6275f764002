// Stand-in for the app's own server-side function on the Realtime Database (not part of this repository and not
// to be had here): when users/<referrer>/referrals/<uid> is written, it keeps users/<referrer>/referralCount/count
// equal to the number of that referrer's referrals, as the server does.
package com.google.firebase.database;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class ReferralCountFunction {

    private ReferralCountFunction() {
    }

    static void onWrite(FirebaseDatabase database, List<String> path) {
        if (path.size() < 3 || !path.get(0).equals("users") || !path.get(2).equals("referrals")) {
            return;
        }
        Object referrals = database.read(path.subList(0, 3));
        long count = referrals instanceof Map ? ((Map<?, ?>) referrals).size() : 0;
        database.write(Arrays.asList("users", path.get(1), "referralCount", "count"), count);
    }
}
