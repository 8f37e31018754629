package core.account.model;

/**
 * The camera-cloud account as the log-in returned it; kept by AccountStore.
 */
public class AccountInfo {
	public String contactId;
	public String phone;
	public String email;
	public String sessionId;
	public String rCode1;
	public String rCode2;
	public String countryCode;
}
