package ctrip.sender;

/**
 * Stand-in for the host app's sender result under its older package name: the same model as
 * ctrip.android.basebusiness.sotp.models.SenderResultModel (token, setCanSender, ...).
 */
public class SenderResultModel extends ctrip.android.basebusiness.sotp.models.SenderResultModel {
}
