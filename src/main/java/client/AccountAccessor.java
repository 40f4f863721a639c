package client;

/**
 * Gives a client access to the signed-in account.
 */
public class AccountAccessor {
}
