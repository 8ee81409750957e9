// Stand-in for com.kotlin.trivialdrive.billingrepo.Security (a purchase-signature helper, not served; a
// small working replacement). verifyPurchase really checks a SHA1withRSA signature over the signed
// data with an X.509 RSA public key given in base64. No key is made for it: BASE_64_ENCODED_PUBLIC_KEY
// stays empty, so no purchase passes against it.
package com.kotlin.trivialdrive.billingrepo;

import android.text.TextUtils;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public final class Security {
    /** The app's Play licence key (base64 X.509). Left empty on purpose: nothing verifies against it. */
    public static final String BASE_64_ENCODED_PUBLIC_KEY = "";

    private Security() {
    }

    /** True only when signature is a valid SHA1withRSA signature of signedData under the given key. */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return false;
        }
    }
}
