package ctrip.business.viewmodel;

/**
 * Stand-in for the host app's response model under its older package name: the same model as
 * ctrip.android.basebusiness.sotp.models.ResponseModel (isSuccess, getErrorInfo).
 */
public class ResponseModel extends ctrip.android.basebusiness.sotp.models.ResponseModel {
}
