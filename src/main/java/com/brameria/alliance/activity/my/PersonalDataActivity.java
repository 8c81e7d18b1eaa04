/*
 * Shows the signed-in user's profile as a seven-row list built from the user data cached in
 * AppConfig, and lets the user change the avatar, sex, nickname, email and address. Tapping a row
 * either opens a bottom popup, whose two buttons mean camera/gallery or male/female depending on
 * the type field, or starts AlterPersonalDataActivity for a result. An avatar change runs through
 * camera or gallery, the system crop screen, a local save, a multipart upload, and then a profile
 * update carrying the returned image path. Each successful change ends in updateUserData, which
 * refetches the user, replaces the cached copy, rebuilds the list and posts the new data on the
 * EventBus.
 */
package com.brameria.alliance.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.adapter.my.PersonalDataAdapter;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.RequestUserBean;
import com.brameria.alliance.bean.login.UserBean;
import com.brameria.alliance.bean.my.PersonalDataBean;
import com.brameria.alliance.bean.my.RequestAlterImageBean;
import com.brameria.alliance.bean.my.RequestAlterSexBean;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.FileUtil;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.PopupView;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 *@类描述：我的>个人资料
 */
public class PersonalDataActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener,
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * 定义请求相关码
	 */
	private static final int REQUESTCODE_PICK = 0;
	/**
	 * onActivityResult routes these codes and the Constants.ALTER_* codes through one switch, so
	 * all of them need distinct values.
	 */
	private static final int REQUESTCODE_TAKE = 1;
	private static final int REQUESTCODE_CUTTING = 2;

	/**
	 * The camera file gets Constants.TIMESTAMP as a prefix, while the cropped bitmap is saved
	 * under the same literal name without a prefix.
	 */
	private static final String IMAGE_FILE_NAME = "hImage.png";
	/**
	 * onClick treats 0 as avatar and any other value as sex; only the cancel button sets it back
	 * to -1.
	 */
	private int type = -1;// 0代表头像，1代表性别
	private Actionbar actionbar;
	private ListView listView;
	private List<PersonalDataBean> list;
	private PersonalDataAdapter adapter;
	private PopupView popupView;
	private Button photographBtn, photoBtn, cancelBtn;
	// 个人资料
	private RequestUserBean requestUserBean;
	/**
	 * Created in initRequestParams and used to serialize every JSON request body sent by
	 * postImage, postSex and updateUserData.
	 */
	private Gson gson;
	/**
	 * Local path of the saved cropped avatar, as returned by FileUtil.saveFile.
	 */
	private String urlPath;

	@Override
	protected int setContentView() {
		return R.layout.activity_personal_date;
	}

	@Override
	protected void initView() {
		baseFrameLayout.setState(3);
		actionbar = (Actionbar) findViewById(R.id.title_bar);
		listView = (ListView) findViewById(R.id.listView);
		popupView = new PopupView(this);
		// The popup view is inflated once, and its buttons are relabeled in onItemClick for each
		// use.
		popupView.setCustomLayout(getPopView());
		popupView.setAnimToPop(R.style.AnimationFade);
		setStatusBarColor(R.color.transparent);
	}

	/**
	 * 获取pop
	 * @return
	 */
	private View getPopView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.personal_data_pop_layout, null);
		photographBtn = (Button) view.findViewById(R.id.btn1);
		photoBtn = (Button) view.findViewById(R.id.btn2);
		cancelBtn = (Button) view.findViewById(R.id.btn3);
		// Tapping the area around the buttons closes the popup, and the dismiss listener set in
		// setListener then hides the shade.
		view.findViewById(R.id.pop_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupView.dismiss();
					}
				});
		return view;
	}

	@Override
	protected void initData() {
		initListData();
	}

	/**
	 * 初始化list
	 */
	private void initListData() {
		// Rows are built in a fixed order, and onItemClick matches on these positions 0 to 6, so
		// reordering them means changing that switch too.
		list = new ArrayList<PersonalDataBean>();
		for (int i = 0; i < 7; i++) {
			PersonalDataBean bean = new PersonalDataBean();
			switch (i) {
			case 0:
				// Type 0 marks the avatar row, which carries an image path instead of text
				// content.
				bean.setType(0);
				bean.setTitle("个人头像");
				bean.setUrlPath(AppConfig.getInstance().getUserData().getIndex_img());
				break;
			case 1:
				bean.setType(1);
				bean.setTitle("账号");
				bean.setContent(!TextUtils.isEmpty(AppConfig.getInstance().getUserData().getUser_id()+"") ? AppConfig.getInstance().getUserData().getUser_id()+"" :"未填写");
				break;
			case 2:
				bean.setType(1);
				bean.setTitle("姓名");
				// TextUtils.isEmpty is true for both null and an empty string, so either case
				// shows the "not filled" placeholder.
				bean.setContent(!TextUtils.isEmpty(AppConfig.getInstance().getUserData().getNick_name()) ? AppConfig.getInstance().getUserData().getNick_name() :"未填写");
				break;
			case 3:
				bean.setType(1);
				bean.setTitle("性别");
				// Only 1 shows male, and any other value, including unset, shows female; postSex
				// sends 1 for male and 2 for female.
				if(AppConfig.getInstance().getUserData().getSex() == 1){
					bean.setContent("男");
				}else{
					bean.setContent("女");
				}
				break;
			case 4:
				bean.setType(1);
				bean.setTitle("联系电话");
				bean.setContent(!TextUtils.isEmpty(AppConfig.getInstance().getUserData().getTelephone()) ? AppConfig.getInstance().getUserData().getTelephone() :"未填写");
				break;
			case 5:
				bean.setType(1);
				bean.setTitle("邮箱地址");
				bean.setContent(!TextUtils.isEmpty(AppConfig.getInstance().getUserData().getEmail()) ? AppConfig.getInstance().getUserData().getEmail() :"未填写");
				break;
			case 6:
				bean.setType(1);
				bean.setTitle("联系地址");
				bean.setContent(!TextUtils.isEmpty(AppConfig.getInstance().getUserData().getAddress()) ? AppConfig.getInstance().getUserData().getAddress() : "未填写");
				break;
			default:
				break;
			}
			list.add(bean);
		}
		// The adapter keeps this same list instance, which lets refreshPersonalData refill it in
		// place.
		adapter = new PersonalDataAdapter(this, list);
		listView.setAdapter(adapter);
	}

	/**
	 *	修改者信息后刷新个人信息界面
	 */
	private void refreshPersonalData() {
		// Clears and refills the list object the adapter already holds; assigning a new list
		// instead would leave the adapter showing the old rows.
		list.clear();
		for (int i = 0; i < 7; i++) {
			PersonalDataBean bean = new PersonalDataBean();
			switch (i) {
			case 0:
				bean.setType(0);
				bean.setTitle("个人头像");
				// Unlike initListData, a null avatar path is turned into an empty string here.
				bean.setUrlPath(!TextUtils.isEmpty(AppConfig.getInstance().getUserData().getIndex_img()) ? AppConfig.getInstance().getUserData().getIndex_img() : "");
				break;
			case 1:
				bean.setType(1);
				bean.setTitle("账号");
				bean.setContent(!TextUtils.isEmpty(AppConfig.getInstance().getUserData().getUser_id()+"") ? AppConfig.getInstance().getUserData().getUser_id()+"" :"未填写");
				break;
			case 2:
				bean.setType(1);
				bean.setTitle("姓名");
				bean.setContent(!TextUtils.isEmpty(AppConfig.getInstance().getUserData().getNick_name()) ? AppConfig.getInstance().getUserData().getNick_name() :"未填写");
				break;
			case 3:
				bean.setType(1);
				bean.setTitle("性别");
				if(AppConfig.getInstance().getUserData().getSex() == 1){
					bean.setContent("男");
				}else{
					bean.setContent("女");
				}
				break;
			case 4:
				bean.setType(1);
				bean.setTitle("联系电话");
				bean.setContent(!TextUtils.isEmpty(AppConfig.getInstance().getUserData().getTelephone()) ? AppConfig.getInstance().getUserData().getTelephone() :"未填写");
				break;
			case 5:
				bean.setType(1);
				bean.setTitle("邮箱地址");
				bean.setContent(!TextUtils.isEmpty(AppConfig.getInstance().getUserData().getEmail()) ? AppConfig.getInstance().getUserData().getEmail() :"未填写");
				break;
			case 6:
				bean.setType(1);
				bean.setTitle("联系地址");
				bean.setContent(!TextUtils.isEmpty(AppConfig.getInstance().getUserData().getAddress()) ? AppConfig.getInstance().getUserData().getAddress() : "未填写");
				break;
			default:
				break;
			}
			list.add(bean);
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void setListener() {
		// Relies on initView having already created popupView and, through getPopView, the three
		// popup buttons.
		actionbar.setListener(this);
		listView.setOnItemClickListener(this);
		photographBtn.setOnClickListener(this);
		photoBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		popupView.setOnPopDismiss(new PopupView.OnPopDismiss() {
			@Override
			public void onPopDismiss() {
				// The shade shown by onItemClick is hidden whenever the popup closes, whether by a
				// button, the outer area or anything else.
				findViewById(R.id.pop_shade).setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void initRequestParams() {
		// 初始化用户信息
		requestUserBean = new RequestUserBean();
		gson = new Gson();
	}

	@Override
	protected boolean setWindowDye() {
		return false;
	}

	@Override
	protected boolean setActionBarView() {
		return true;
	}

	@Override
	public void rightOnClickListener(View v) {
		// Both action bar buttons simply close the screen.
		finish();
	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn1:
			// With type 0 the buttons mean camera and gallery; otherwise they send sex 1 (btn1) or
			// 2 (btn2).
			if (type == 0) {
				takePhoto();
			} else {
				postSex(1);
			}
			break;
		case R.id.btn2:
			if(type ==0){
				openPhoto();
			}else{
				postSex(2);
			}
			break;
		case R.id.btn3:
			type = -1;
			break;
		default:
			break;
		}
		// Runs after every button, and the dismiss listener then also hides the shade.
		popupView.dismiss();
	}

	/**
	 * 打开相册
	 */
	private void openPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		// The chosen image's URI comes back in the result Intent's data and is handled under
		// REQUESTCODE_PICK.
		startActivityForResult(intent, REQUESTCODE_PICK);
	}

	/**
	 * 拍照
	 */
	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Stored in the shared static so onActivityResult can rebuild the same path; for example,
		// millis 12345 gives 12345hImage.png. Any change to Constants.TIMESTAMP between capture
		// and result makes the result look for a different file.
		Constants.TIMESTAMP = System.currentTimeMillis()+"";
		LogUtil.e("timestamp:"+Constants.TIMESTAMP);
		// With EXTRA_OUTPUT the camera writes the picture to this file, which is why the
		// REQUESTCODE_TAKE branch reads the file instead of the returned Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(),Constants.TIMESTAMP+IMAGE_FILE_NAME)));
		startActivityForResult(intent, REQUESTCODE_TAKE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For the three image codes resultCode is not checked; the null-data check and the
		// file-existence check decide whether to continue.
		switch (requestCode) {
		case REQUESTCODE_PICK:// 直接从相册获取
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case REQUESTCODE_TAKE:// 调用相机拍照
			// Rebuilds the path from the same timestamp that takePhoto passed to the camera.
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/" + Constants.TIMESTAMP+IMAGE_FILE_NAME);
			if(!temp.exists()){
				LogUtil.e("File is null");
			}else{
				temp = new File(Environment.getExternalStorageDirectory() + "/"
						+ Constants.TIMESTAMP+IMAGE_FILE_NAME);
				startPhotoZoom(Uri.fromFile(temp));
			}
			break;
		case REQUESTCODE_CUTTING:// 取得裁剪后的图片
			if (data != null) {
				setPicToView(data);
			}
			break;
		case  Constants.ALTER_NICKNAME:
		case  Constants.ALTER_EMAIL:
		case  Constants.ALTER_ADDRESS:
			// The editing screen reports a saved change with result code 200, and any other code
			// leaves the cached user data untouched.
			if(resultCode == 200){
				updateUserData();
			}
		default:
			break;
		}
	}
	
	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a square 1:1 crop scaled to 300 by 300, returned
		// inline as the "data" extra because return-data is true; setPicToView reads it under
		// REQUESTCODE_CUTTING.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUESTCODE_CUTTING);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picData
	 */
	private void setPicToView(Intent picData) {
		Bundle extras = picData.getExtras();
		if (extras != null) {
			 // The cropped bitmap is written to a file because postHeadImage uploads a File, not a
			 // Bitmap.
			 Bitmap photo = extras.getParcelable("data"); 
		     urlPath=FileUtil.saveFile("hImage.png",photo);
		     try {
				// RequestParams.put throws FileNotFoundException when the file is missing; the
				// error is only logged, so no upload happens and no message is shown.
				postHeadImage(urlPath);
			} catch (FileNotFoundException e) {
				LogUtil.e("文件不存在");
				e.printStackTrace();
			} 
		}
	}
	
	/**
	 * 发出请求   上传文件
	 * @param urlPath
	 * @throws FileNotFoundException 
	 */
	private void postHeadImage(String urlPath) throws FileNotFoundException{
		RequestParams params = new RequestParams();
		File file = new File(urlPath);
		// The file is sent as a multipart part named "image".
		params.put("image", file);
		String url = API.UPLOAD_IMAGE_URL;
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					LogUtil.e(new String(responseBody));
					JSONObject jsonObject = new JSONObject(
							new String(responseBody));
					int code = jsonObject.optInt("code");
					// Code 0 means the upload succeeded; the body's data.imgPath holds the stored
					// image path, which is passed on to postImage.
					if (code == 0) {
						LogUtil.e("上传成功");
						JSONObject jsonObject2 = new JSONObject(new String(responseBody));
						jsonObject = jsonObject2.optJSONObject("data");
						postImage(jsonObject.optString("imgPath"));
					}else{
						LogUtil.e("上传失败"+new String(responseBody));	
						ToastUtil.showShort("上传失败");
					}
				} catch (JSONException e) {
					LogUtil.e("上传失败"+new String(responseBody));
					ToastUtil.showShort("上传失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Every transport failure is reported to the user as a connection timeout.
				ToastUtil.showShort("连接超时");
			}
		});
	}
	
	/**
	 * 发送更改后的地址
	 * @param imageUrl
	 */
	private void postImage(String imageUrl) {
		// The body carries only the user id and the new index_img, posted as JSON to the shared
		// update-user endpoint.
		RequestAlterImageBean bean = new RequestAlterImageBean();
		bean.setUser_id(AppConfig.getInstance().getUserData().getUser_id());
		bean.setIndex_img(imageUrl);
		HttpUtil.post(this, API.UPDATE_USER_URL, gson.toJson(bean),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode,Header[] headers, byte[] responseBody) {
						try {
							LogUtil.e(new String(responseBody));
							JSONObject jsonObject = new JSONObject(new String(responseBody));
							int code = jsonObject.optInt("code");
							// Only code 0 triggers a refetch; other codes are ignored without a
							// message.
							if(code == 0){
								updateUserData();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode,Header[] headers, byte[] responseBody, Throwable error) {
						ToastUtil.showShort("连接超时");
					}
				});
	}
	
	/**
	 * 发送性别
	 * @param sex
	 */
	private void postSex(final int sex) {
		// sex is 1 or 2, as chosen in onClick.
		RequestAlterSexBean bean = new RequestAlterSexBean();
		bean.setUser_id(AppConfig.getInstance().getUserData().getUser_id());
		bean.setSex(sex);
		HttpUtil.post(this, API.UPDATE_USER_URL, gson.toJson(bean),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode,Header[] headers, byte[] responseBody) {
						try {
							JSONObject jsonObject = new JSONObject(new String(responseBody));
							int code = jsonObject.optInt("code");
							// On code 0 the profile is refetched so the sex row and the cache
							// reflect the server; otherwise a failure toast is shown.
							if(code == 0){
								updateUserData();
							}else{
								ToastUtil.showShort("修改失败");
							}
						} catch (JSONException e) {
							ToastUtil.showShort("修改失败");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode,Header[] headers, byte[] responseBody, Throwable error) {
						ToastUtil.showShort("连接超时");
					}
				});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the edit cases (2, 5, 6) fill the bundle; positions 1 (account) and 4 (phone) fall
		// to default and do nothing.
		Bundle bundle = new Bundle();
		switch (position) {
		case 0:
			// type is set before the popup opens so onClick knows the buttons mean camera and
			// gallery.
			type = 0;
			photographBtn.setText("拍照");
			photoBtn.setText("打开相册");
			findViewById(R.id.pop_shade).setVisibility(View.VISIBLE);
			popupView.showAtLocation(findViewById(R.id.main_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			break;
		case 2:
			// Passes the row's current text, which is the "not filled" placeholder when the field
			// is empty.
			bundle.putString("content", list.get(position).getContent());
			bundle.putInt("type", Constants.ALTER_NICKNAME);
			// The request code equals the edit type, so onActivityResult can match the returned
			// result to it.
			ActivitySkipUtil.skipForResult(this,AlterPersonalDataActivity.class, bundle, Constants.ALTER_NICKNAME);
			break;
		case 3:
			type = 1;
			photographBtn.setText("男");
			photoBtn.setText("女");
			findViewById(R.id.pop_shade).setVisibility(View.VISIBLE);
			popupView.showAtLocation(findViewById(R.id.main_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			break;
		case 5:
			bundle.putString("content", list.get(position).getContent());
			bundle.putInt("type", Constants.ALTER_EMAIL);
			ActivitySkipUtil.skipForResult(this, AlterPersonalDataActivity.class, bundle, Constants.ALTER_EMAIL);
			break;
		case 6:
			bundle.putString("content", list.get(position).getContent());
			bundle.putInt("type", Constants.ALTER_ADDRESS);
			ActivitySkipUtil.skipForResult(this, AlterPersonalDataActivity.class, bundle, Constants.ALTER_ADDRESS);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 修改完信息后，更新用户数据
	 */
	private void updateUserData(){
		// Refetches the whole user record by id after any change, instead of patching the cached
		// copy field by field.
		requestUserBean.setUser_id(AppConfig.getInstance().getUserData().getUser_id());
		HttpUtil.post(this,API.GET_USER_URL,gson.toJson(requestUserBean), new AsyncHttpResponseHandler() {
             @Override
             public void onSuccess (int statusCode,Header[] headers, byte[] responseBody)
             	{
                 try
                 {
                	 LogUtil.e(new String(responseBody));
	   				 JSONObject jsonObject = new JSONObject(new String(responseBody));
					 int code = jsonObject.optInt("code");
					 if (code == 0) 
					 {
						 // The body is parsed a second time with fastjson into UserBean, and a
						 // missing data object ends the refresh without changes.
						 UserBean userbean = JSON.parseObject(new String(responseBody), UserBean.class);
						 if (userbean == null || userbean.getData() == null) {
							 return;
						 }else{					                                       
							 // The cache is replaced first because refreshPersonalData reads every
							 // row from AppConfig.
							 AppConfig.getInstance().setUserData(userbean.getData());
							 refreshPersonalData();
							 // Broadcasts the new user data object to EventBus subscribers of its
							 // type.
							 EventBus.getDefault().post(userbean.getData());
							 LogUtil.e("刷新用户数据成功");
						}
					 }else{
							LogUtil.e("刷新用户数据失败");
						}
				  } catch (JSONException e) {
					  LogUtil.e("刷新用户数据失败");
					  e.printStackTrace();
				  }
             }
             
             @Override
             public void onFailure (int statusCode,Header[] headers, byte[] responseBody, Throwable error) {
            	 LogUtil.e("刷新用户数据：连接超时");
             }
		});
	}
}
