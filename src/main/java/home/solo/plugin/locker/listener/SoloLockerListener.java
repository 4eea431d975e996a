/*
 * Actions a locker screen asks its host to perform; LockerService implements all five.
 */
package home.solo.plugin.locker.listener;

public interface SoloLockerListener {
	public void sentPhone();
	public void sentSms();
	public void openCamera();
	public void unLock();
	public void Lock();
}
