/*
 * Delegation service that takes all its behaviour from the browser helper library.
 */
package dev.ixvetor.aminlaw;

public class DelegationService extends com.google.androidbrowserhelper.trusted.DelegationService {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
