/*
 * Runs a small HTTP service. Any request other than POST gets the page held in Cloudbox.html. A
 * POST is read as a multipart upload: its "apk" field is copied into filesDir/apk and handed to
 * Cloudbox.mHandler as message 995 for installing. Callers start and stop the service through the
 * two wrappers, and nothing is kept between requests.
 */
package cn.tellarel.server;

import cn.tellarel.cloudbox.Cloudbox;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Remote install service: serves the upload page and installs an uploaded apk. */
public class LittleServer extends NanoHTTPD {
	private static final String MIME_HTML_UTF8 = "text/html; charset=utf-8";

	/** Port from the "cloudbox.install.port" setting, 8090 by default; 0 picks a free port. */
	public LittleServer() {
		// Integer.getInteger reads a JVM system property; an unset or non-numeric value falls back
		// to 8090.
		super(Integer.getInteger("cloudbox.install.port", 8090));
	}

	public void startServer() throws IOException {
		start();
	}

	public void stopServer() {
		stop();
	}

	@Override
	public Response serve(IHTTPSession session) {
		if (session.getMethod() != Method.POST) {
			return newFixedLengthResponse(Response.Status.OK, MIME_HTML_UTF8, Cloudbox.html);
		}

		// 上传的文件先落在临时文件里，请求结束后会被删除
		Map<String, String> files = new HashMap<String, String>();
		try {
			// parseBody maps each uploaded field name to the path of its temporary file. A
			// ResponseException keeps its own status, and any other read failure becomes a 500.
			session.parseBody(files);
		} catch (ResponseException e) {
			return newFixedLengthResponse(e.getStatus(), MIME_PLAINTEXT, e.getMessage());
		} catch (IOException e) {
			return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT,
					e.getMessage());
		}

		String tempPath = files.get("apk");
		List<String> names = session.getParameters().get("apk");
		// The parameters under the same field name hold the client's file name. getName keeps only
		// its last path segment, so "dir/game.apk" is stored as game.apk.
		String name = names == null ? null : new File(names.get(0)).getName();
		// The request needs both a temporary file and a name ending in ".apk", in any case;
		// anything else gets a 400.
		if (tempPath == null || !name.toLowerCase(Locale.ROOT).endsWith(".apk")) {
			return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT,
					"No apk file received.");
		}

		File dir = new File(Cloudbox.getInstance().getFilesDir(), "apk");
		dir.mkdirs();
		// An earlier upload with the same name is overwritten.
		File apk = new File(dir, name);
		// The copy streams in 8 KB chunks until read returns -1. A failure part-way through
		// answers 500, and the install message below is not sent.
		try (InputStream in = new FileInputStream(tempPath);
				OutputStream out = new FileOutputStream(apk)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT,
					e.getMessage());
		}

		// The absolute path is posted only after a full copy. The handler's thread does the
		// install while this request returns its reply page.
		Cloudbox.mHandler.obtainMessage(995, apk.getAbsolutePath()).sendToTarget();
		return newFixedLengthResponse(Response.Status.OK, MIME_HTML_UTF8,
				"<html><body><p>APK received, installing.</p></body></html>");
	}
}
