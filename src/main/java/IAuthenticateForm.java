/**
 * What the login forms call on the login module: one setter per form, the register form's
 * defaults, and the way back to the canvas.
 */
public interface IAuthenticateForm {
	String[] getUserInfo();

	void showCanvas();

	void setUserRegist(String username, String password, String phone, byte age, String email);

	void setModifyPassWord(String userCode, String oldPassWord, String newPassWord, byte passType);

	void setSeekPassWord(String userCode, byte keyType);

	void setPhoneBinding(String userCode, String password, String newPhone);

	void setPhoneSlacking(String userCode, String password);

	void setMailBinding(String userCode, String password, String newAddress);

	void setMailSlacking(String userCode, String password);

	void setIdentityBinding(String userId, String psd, String oralPSD, String idCode, byte idType, String email);

	void setAccountFrozen(String phone, String idCode);

	void setSetSecurityPW(String phone, String securityPW, String answer);

	void setModifySercurityPW(String userCode, String oldPassWord, String newPassWord, byte passType);

	void setAccountUnfreeze(String phone, String idCode);
}
