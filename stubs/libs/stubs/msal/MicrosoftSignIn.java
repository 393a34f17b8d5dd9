// Stand-in for signing in with Microsoft: MSAL's public client application and the Microsoft identity platform behind
// it, a live sign-in service that can't be had here (MSAL's own engine, com.microsoft.identity:common, is not served
// either). It signs in the account the user names (MSAL's login hint) without asking for more, keeps that one account
// in memory and gives it access tokens for the resources asked for. Nothing is sent anywhere.
package stubs.msal;

import android.app.Activity;

import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class MicrosoftSignIn {
    /**
     * Every token here lasts one hour; MSAL takes the expiry from the identity platform's reply
     * instead.
     */
    private static final long TOKEN_LIFETIME_MS = 3600_000L;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static Account account;

    private MicrosoftSignIn() {
    }

    /**
     * The interactive sign-in of the app (clientId) at the authority: the named account is signed in. With no account
     * named nobody is, and null comes back; an app without a client id is refused.
     */
    public static synchronized IAuthenticationResult signIn(Activity activity, String clientId, String authority,
                                                            String loginHint, String[] scopes) {
        if (clientId == null || clientId.trim().isEmpty()) {
            throw new IllegalArgumentException("The application's client id is missing");
        }
        if (loginHint == null || loginHint.trim().isEmpty()) {
            // MSAL would show its sign-in page when no account is named; this stub returns null.
            return null;
        }
        account = new Account(loginHint.trim(), authority);
        return new Result(account, scopes);
    }

    /** A token of the signed-in account for the scope; null when that account is not the one signed in. */
    public static synchronized IAuthenticationResult acquireTokenSilent(String username, String scope) {
        if (account == null || !account.username.equalsIgnoreCase(username)) {
            // MSAL's silent call reports an error needing interaction (MsalUiRequiredException)
            // when the account is not signed in; this stub returns null.
            return null;
        }
        return new Result(account, new String[]{scope});
    }

    public static synchronized void signOut() {
        account = null;
    }

    private static UUID idOf(String name) {
        return UUID.nameUUIDFromBytes(name.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
    }

    private static final class Account implements IAccount {
        final String username, authority, id, tenantId;

        Account(String username, String authority) {
            this.username = username;
            this.authority = authority;
            this.id = idOf("user:" + username).toString();
            // Derived from the user name's domain, while MSAL reads the tenant id from the tokens
            // the platform issues.
            this.tenantId = idOf("tenant:" + username.substring(username.indexOf('@') + 1)).toString();
        }

        @Override public String getId() { return id; }
        @Override public String getAuthority() { return authority; }
        /**
         * MSAL gives the account's raw ID token here; this stub has none.
         */
        @Override public String getIdToken() { return null; }
        @Override public String getUsername() { return username; }
        @Override public String getTenantId() { return tenantId; }

        @Override
        public Map<String, ?> getClaims() {
            Map<String, String> claims = new HashMap<>();
            claims.put("preferred_username", username);
            claims.put("oid", id);
            claims.put("tid", tenantId);
            return claims;
        }
    }

    private static final class Result implements IAuthenticationResult {
        final Account account;
        final String[] scopes;
        final String accessToken;
        final Date expiresOn = new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS);
        final UUID correlationId = UUID.randomUUID();

        Result(Account account, String[] scopes) {
            this.account = account;
            this.scopes = scopes;
            byte[] bytes = new byte[24];
            RANDOM.nextBytes(bytes);
            // Random bytes only; unlike a token the identity platform issues, no resource would
            // accept it.
            this.accessToken = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        }

        @Override public String getAccessToken() { return accessToken; }
        @Override public String getAuthorizationHeader() { return "Bearer " + accessToken; }
        @Override public String getAuthenticationScheme() { return "Bearer"; }
        @Override public Date getExpiresOn() { return expiresOn; }
        @Override public String getTenantId() { return account.tenantId; }
        @Override public IAccount getAccount() { return account; }
        @Override public String[] getScope() { return scopes; }
        @Override public UUID getCorrelationId() { return correlationId; }
    }
}
