/*
 * Static helpers for Gson serialization, HTTP calls, and date and collection formatting. The JSON
 * loaders and getJsonForObject each build a new pretty-printing Gson, with a fixed date format
 * when one is given. Both HTTP methods open an HttpURLConnection, copy the caller's request
 * properties onto it, and read the body through buildStringFromInputStream, which unzips gzip
 * bodies and decodes them with the given charset. getHttpPage turns every I/O failure into a null
 * result. postJsonObjectAsApplicationJson throws on connection errors, and reports a non-200
 * status by returning false, after putting any error body into the caller's buffer.
 */
package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipException;

public class Utils {

	/**
	 * Parses the whole file into the given type and closes the reader even when parsing throws.
	 * FileReader decodes the file with the platform default charset, and pretty printing has no
	 * effect when reading.
	 */
	public static Object loadFromJsonFile(String filename, Type type, String forcedDateFormat) throws IOException {

		GsonBuilder builder = new GsonBuilder().setPrettyPrinting();

		// A null format keeps Gson's default date handling.
		if (forcedDateFormat != null)
			builder.setDateFormat(forcedDateFormat);

		Gson gson = builder.create();

		try (FileReader reader = new FileReader(filename)) {
			return gson.fromJson(reader, type);
		}

	}

	/**
	 * Works like the file variant but parses a string; Gson returns null for null or empty text.
	 */
	public static Object loadFromJsonString(String text, Type type, String forcedDateFormat) {

		GsonBuilder builder = new GsonBuilder().setPrettyPrinting();

		if (forcedDateFormat != null)
			builder.setDateFormat(forcedDateFormat);

		Gson gson = builder.create();

		return gson.fromJson(text, type);

	}

	/**
	 * Overload taking a Class; it behaves the same as the Type version.
	 */
	public static Object loadFromJsonString(String text, Class type, String forcedDateFormat) {

		GsonBuilder builder = new GsonBuilder().setPrettyPrinting();

		if (forcedDateFormat != null)
			builder.setDateFormat(forcedDateFormat);

		Gson gson = builder.create();

		return gson.fromJson(text, type);

	}

	/**
	 * Writes o as indented JSON; a null o gives the text null.
	 */
	public static String getJsonForObject(Object o, String forcedDateFormat) {

		GsonBuilder builder = new GsonBuilder().setPrettyPrinting();

		if (forcedDateFormat != null)
			builder.setDateFormat(forcedDateFormat);

		Gson gson = builder.create();

		return gson.toJson(o);

	}

	/**
	 * Sends jsonCommand as a UTF-8 JSON POST body and appends the response body to resultSB.
	 * Returns true only for status 200. With a null jsonCommand no body is written.
	 * requestProperties must not be null. Its entries are applied after the two default headers,
	 * so they can replace Content-Type or Accept; entries with a null key are skipped.
	 */
	public static boolean postJsonObjectAsApplicationJson(Object jsonCommand, String address, String dateFormat,
			Map<String, String> requestProperties, StringBuffer resultSB, Long connectTimeoutInMillis, String responseCharset) throws MalformedURLException, IOException {

		URL url = new URL(address);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		// Only the connect timeout is set; a null value keeps the connection's default.
		if (connectTimeoutInMillis != null)
			con.setConnectTimeout((int) (long)connectTimeoutInMillis);

		con.setRequestMethod("POST");

		con.setRequestProperty("Content-Type", "application/json");
		con.setRequestProperty("Accept", "application/json");
		for (String key : requestProperties.keySet()) {
			if (key!=null)
				con.setRequestProperty(key, requestProperties.get(key));
		}

		con.setDoOutput(true);

		// dateFormat is passed as given. HTML escaping is off, so characters such as < and = stay
		// literal in the body.
		Gson gson = new GsonBuilder().setDateFormat(dateFormat).disableHtmlEscaping().create();

		if (jsonCommand != null) {
			String value = gson.toJson(jsonCommand);
			System.out.println("Sending : " + value);
			OutputStream outputStream = con.getOutputStream();
			try (OutputStream os = outputStream) {
				// Encoded as UTF-8 explicitly, so the platform default charset does not affect the
				// bytes sent.
				byte[] input = value.getBytes("utf-8");
				os.write(input, 0, input.length);
			}
			outputStream.flush();
			outputStream.close();

		}

		// This call completes the request if it has not been sent yet, and blocks until the status
		// arrives.
		int responseCode = con.getResponseCode();

		// Only exactly 200 counts as success; a 201 or 204 goes to the failure branch and returns
		// false.
		if (responseCode == 200) {// success
			String result = buildStringFromInputStream(con.getInputStream(), responseCharset);
			resultSB.append(result);
			System.out.println("SEND OK " + responseCode + " " + responseCode + " result :" + resultSB);
			return true;
		} else {// failed
			// An IOException while reading the error body is swallowed, so the method still
			// returns false.
			try {
				InputStream in = con.getErrorStream();
				// there is no error stream when the response carries no error body
				if (in != null) {
					String result = buildStringFromInputStream(in, responseCharset);
					resultSB.append(result);
				}
			} catch (IOException e) {
			}

			System.out.println("SEND ERR " + responseCode + " " + responseCode + " result :" + resultSB);
			return false;
		}
	}

	/**
	 * Shorthand for the method below, with GET as the request method.
	 */
	public static String getHttpPage(String fullAddress, Map<String, String> requestProperties,
			Map<String, String> responseHeaders, String expectedCharset) {
		return getHttpPage(fullAddress, requestProperties, responseHeaders, "GET", expectedCharset) ;
		
	}
	/**
	 * Returns the decoded body, or null on a timeout, a malformed URL or any other IOException.
	 * That includes error statuses of 400 and above, because getInputStream throws for them.
	 */
	public static String getHttpPage(String fullAddress, Map<String, String> requestProperties,
			Map<String, String> responseHeaders, String requestMethod, String expectedCharset) {
		try {
			URL url = new URL(fullAddress);
			HttpURLConnection huc = (HttpURLConnection) url.openConnection();
			// 55 * 1000 ms gives a 55 second connect timeout; the read timeout stays at its
			// default.
			huc.setConnectTimeout(55 * 1000);
			huc.setRequestMethod(requestMethod);

			if (requestProperties != null) {
				for (String key : requestProperties.keySet()) {
					huc.setRequestProperty(key, requestProperties.get(key));
				}
			}

			huc.connect();
			InputStream in = huc.getInputStream();
			// Headers are copied only after getInputStream succeeds, so a failed call leaves
			// responseHeaders untouched. The map must be non-null on success.
			extractResponseHeaderFields(responseHeaders, huc);

			return buildStringFromInputStream(in, expectedCharset);

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return null;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Puts the first value of each header into responseHeaders and overwrites existing keys. The
	 * null key, which HttpURLConnection uses for the status line, is skipped, and so are headers
	 * with no values.
	 */
	public static void extractResponseHeaderFields(Map<String, String> responseHeaders, HttpURLConnection huc) {
		Map<String, List<String>> headerFields = huc.getHeaderFields();
		for (String key : headerFields.keySet()) {
			if (key == null)
				continue;
			List<String> strings = headerFields.get(key);
			if (strings != null && strings.size() > 0)
				responseHeaders.put(key, strings.get(0));
		}
	}

	/**
	 * Reads the stream to its end with no gzip check, and decodes the bytes with the platform
	 * default charset; the stream is not closed.
	 */
	public static String buildStringFromInputStreamNpoGZIP(InputStream in) throws IOException {

		ByteArrayOutputStream result = new ByteArrayOutputStream();

		BufferedInputStream bufIn = new BufferedInputStream(in);
		int SIZE = 65535;
		byte[] buffer = new byte[SIZE];

		// read until the end of the stream is reached (read returns -1)
		boolean stop = false;
		while (!stop) {

			int charsRead = bufIn.read(buffer);
			if (charsRead > 0) {
				result.write(buffer, 0, charsRead);

			} else
				stop = true;

		}

		// decode all bytes at once so multi-byte characters are never split between chunks
		return result.toString();
	}

	/**
	 * Reads the stream to its end, gunzipping it when it starts with a gzip header. An empty body
	 * returns an empty string without using charset. Otherwise charset must name a supported
	 * encoding, or toString throws UnsupportedEncodingException. The stream is not closed here.
	 */
	public static String buildStringFromInputStream(InputStream in, String charset) throws IOException {

		ByteArrayOutputStream result = new ByteArrayOutputStream();

		// try to read the data as gzip, fall back to the plain stream otherwise
		InputStream stream = new BufferedInputStream(in);
		// The mark must come before new GZIPInputStream, because the constructor reads header
		// bytes. If the stream is not gzip, or too short for a gzip header, reset puts those bytes
		// back. The buffer gives mark support to any stream, such as a connection's.
		try {
			// Reset stays valid as long as header reading consumes no more than 100000 bytes.
			stream.mark(100000);

			// If the constructor throws, this assignment never happens, so stream still refers to
			// the buffered stream that reset rewinds. Other IOExceptions propagate to the caller.
			stream = new GZIPInputStream(stream);
		} catch (ZipException | EOFException e) {
			System.err.println("NOT A GZIP STREAM, Using plain stream");
			stream.reset();

		}

		// Wraps whichever stream was chosen, gzip or plain.
		BufferedInputStream bufIn = new BufferedInputStream(stream);
		int SIZE = 65535;
		byte[] buffer = new byte[SIZE];

		// read until the end of the stream is reached (read returns -1)
		boolean stop = false;
		while (!stop) {

			int charsRead = bufIn.read(buffer);
			if (charsRead > 0) {
				result.write(buffer, 0, charsRead);

			} else
				stop = true;

		}

		// decode all bytes at once so multi-byte characters are never split between chunks
		return result.size() > 0 ? result.toString(charset) : "";
	}

	/**
	 * Returns the last millisecond of the same calendar day in the default time zone; for example
	 * 10:15:00 becomes 23:59:59.999. The given Date is left unchanged.
	 */
	public static Date getEndOfDay(Date date) {
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);

		return calendar.getTime();
	}

	/**
	 * Joins each element's toString with ", " inside brackets, so a, b, c gives [a, b, c]. A null
	 * element throws NullPointerException.
	 */
	public static String toStringIterable(Iterable collection) {
		String separator = ", ";
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (Object o : collection)
			sb.append(o.toString() + separator);

		// A length above 1 means at least one element was appended, so the trailing separator is
		// removed; an empty iterable gives [].
		if (sb.length() > 1)
			sb.setLength(sb.length() - separator.length());

		sb.append("]");

		return sb.toString();
	}

	/**
	 * Writes each entry as "key":"value" in the map's iteration order, so {a=1, b=2} gives
	 * {"a":"1", "b":"2"}. Null keys or values appear as null, and quotes inside them are written
	 * as they are.
	 */
	public static String toStringMap(Map map) {
		String separator = ", ";
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		for (Object key : map.keySet())
			sb.append("\"" + key + "\":\"" + map.get(key) + "\"" + separator);

		// The same trimming as in toStringIterable; an empty map gives {}.
		if (sb.length() > 1)
			sb.setLength(sb.length() - separator.length());

		sb.append("}");

		return sb.toString();
	}

}
