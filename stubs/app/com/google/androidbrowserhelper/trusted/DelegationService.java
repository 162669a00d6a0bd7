package com.google.androidbrowserhelper.trusted;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.browser.trusted.Token;
import androidx.browser.trusted.TokenStore;
import androidx.browser.trusted.TrustedWebActivityService;

/**
 * Stand-in for the Android Browser Helper library's delegation service, which no registry here
 * serves: androidx.browser's TrustedWebActivityService with its verified browser kept in the app's
 * preferences.
 */
public class DelegationService extends TrustedWebActivityService {
    /**
     * Only the token store is supplied; the library's service also handles extra commands.
     */
    @Override
    public TokenStore getTokenStore() {
        return tokenStore(this);
    }

    /** The store that LauncherActivity writes the browser's token into. */
    static TokenStore tokenStore(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("trusted-web-activity", Context.MODE_PRIVATE);
        return new TokenStore() {
            @Override
            public void store(Token token) {
                preferences.edit().putString("token", token == null ? null
                    : Base64.encodeToString(token.serialize(), Base64.NO_WRAP)).apply();
            }

            @Override
            public Token load() {
                String token = preferences.getString("token", null);
                return token == null ? null : Token.deserialize(Base64.decode(token, Base64.NO_WRAP));
            }
        };
    }
}
