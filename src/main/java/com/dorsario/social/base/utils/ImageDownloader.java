/*
 * Loads one image as bytes off the main thread and hands the result to a listener. doInBackground
 * reads only the first DownloadParams. It fetches an http or https URL with OkHttp, or decodes any
 * other string as a local file path, then passes the bytes through ImageUtil.scaleImage with the
 * requested size. onPostExecute delivers the bytes to the listener, or null after any failure.
 */
package com.dorsario.social.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ImageDownloader extends AsyncTask<DownloadParams, String, byte[]> {

	public interface IDownloadListener {
		void onDownloadFinish(byte[] image);
	}

	/**
	 * Milliseconds, applied separately to the connect and the read timeout.
	 */
	private final int TIMEOUT = 1500;
	private IDownloadListener listener;
	private double ImageSize = -1;
	private String DownloadUrl = "";

	public ImageDownloader(IDownloadListener listener) {
		this.listener = listener;
	}

	@Override
	protected byte[] doInBackground(DownloadParams... downloadParams) {
		return downloadImage(downloadParams[0]);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(byte[] image) {
		super.onPostExecute(image);
		if (listener != null) {
			listener.onDownloadFinish(image);
		}
	}

	private byte[] downloadImage(DownloadParams params) {
		// Stored on the instance so loadLocalImageByPath can reuse the size limit for the current
		// request.
		this.ImageSize = params.imageSize;
		this.DownloadUrl = params.downloadUrl;

		try {
			// 如果是本地图片路径
			if (!isNetworkImageUrl(this.DownloadUrl)) {
				// Anything that is not an http or https URL, including an empty string, is treated
				// as a file path.
				return loadLocalImageByPath(this.DownloadUrl);
			}

			OkHttpClient httpclient = new OkHttpClient.Builder().connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
					.readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
					.build();
			Request request = new Request.Builder().url(this.DownloadUrl).build();
			Response response = httpclient.newCall(request).execute();

			ResponseBody resEntity = response.body();
			// A missing body falls through to the null return, as does any exception thrown while
			// fetching or scaling.
			if (resEntity != null) {
				byte[] imageBytes = resEntity.bytes();
				return ImageUtil.scaleImage(imageBytes, this.ImageSize);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	private boolean isNetworkImageUrl(String imageUrl)  {
		if (TextUtils.isEmpty(imageUrl)) {
			return false;
		}
		return imageUrl.startsWith("https://") || imageUrl.startsWith("http://");
	}

	private byte[] loadLocalImageByPath(String imagePath) {
		try {
			if (!TextUtils.isEmpty(imagePath) && imagePath.startsWith("file:/")) {
				// Turns a file URI prefix into a plain path, e.g. file:/sdcard/a.png becomes
				// /sdcard/a.png, which is the form BitmapFactory.decodeFile reads.
				imagePath = imagePath.replace("file:/", "/");
			}
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
			return ImageUtil.scaleImage(ImageUtil.bitmapToByte(bitmap), this.ImageSize);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;
	}
}
