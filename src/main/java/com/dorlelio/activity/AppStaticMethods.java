/*
 * Static helpers that turn server responses into the app's model objects and settings, plus small
 * hashing, date, geometry and formatting utilities. Course geometry and scorecards are parsed with
 * a DOM parser, then made the shared instances through DataObject.setInstance and
 * ScorecardData.setInstance, saved to a file and handed to the YardageActivity passed in. The
 * other responses (course lists, feature settings, subscription status, response codes) are read
 * by hand-written scanners that step through the buffer one character at a time, match tag names
 * at fixed offsets after each '<' and copy text up to the next '<'. Course identity travels
 * between activities as Intent extras, written by passCourseInfoToIntent and read back by
 * passDataFromOldAct with the same Global keys.
 */
package com.dorlelio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Log;

import com.dorlelio.model.CourseDetailsInfo;
import com.dorlelio.model.DataItemObject;
import com.dorlelio.model.DataObject;
import com.dorlelio.model.FreeCourseInfo;
import com.dorlelio.model.HoleItemObject;
import com.dorlelio.model.HoleProperty;
import com.dorlelio.model.ScorecardColumn;
import com.dorlelio.model.ScorecardData;
import com.dorlelio.model.TeeInfo;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AppStaticMethods {

	/**
	 * Returns the SHA-1 digest of the text as 40 lower-case hex characters, written one nibble at
	 * a time with the high four bits first. Throws if the platform lacks SHA-1 or the ISO-8859-1
	 * charset.
	 */
	public static String SHA1(String text) throws NoSuchAlgorithmException,
			UnsupportedEncodingException {
		final MessageDigest md;
		final byte[] sha1hash;

		StringBuffer hexString = new StringBuffer();
		String hexDigit = "";
		int i = 0;

		md = MessageDigest.getInstance("SHA-1");
		// ISO-8859-1 encodes each char as exactly one byte, so text.length() equals the number of
		// bytes produced and the whole encoded text is digested.
		md.update(text.getBytes("iso-8859-1"), 0, text.length());
		sha1hash = md.digest();

		for (byte b : sha1hash) {
			for (i = 0; i < 2; i++) {

				switch (i) {
				case 0:
					// The byte is sign-extended to int before the shift, so the 0x0F mask is what
					// keeps only its high nibble; for 0xA3 this step gives "a" and the next gives
					// "3".
					hexDigit = Integer.toHexString((b >>> 4) & 0x0F);
					break;

				case 1:
					hexDigit = Integer.toHexString(b & 0x0F);
					break;
				}

				hexString.append(hexDigit);
			}
		}

		return hexString.toString();
	}

	/**
	 * Rebuilds a CourseDetailsInfo from the extras that passCourseInfoToIntent puts on an Intent,
	 * so both must use the same Global keys and types. Returns null unless a course code and a
	 * course name were both read and are non-empty.
	 */
	public static CourseDetailsInfo passDataFromOldAct(Intent i) {
		String code = "";
		String stat = "";
		String club = "";
		String name = "";
		int counter = 0;
		char ctrlType = Global.COURSE_ACTIVE;
		boolean isFreeCourse = false;
		
		// Any failure while reading, such as an Intent with no extras bundle, is printed, and the
		// values read so far or the defaults above are kept.
		try {
			code = i.getExtras().getString(Global.PASS_KEY_COURSE_CODE);
			stat = i.getExtras().getString(Global.PASS_KEY_COURSE_STATE);
			club = i.getExtras().getString(Global.PASS_KEY_COURSE_CLUB);
			name = i.getExtras().getString(Global.PASS_KEY_COURSE_NAME);
			ctrlType = i.getExtras().getChar(Global.PASS_KEY_COURSE_CTRL);
			counter = i.getExtras().getInt(Global.PASS_KEY_COURSE_COUNTER);
			isFreeCourse = i.getExtras().getBoolean(Global.PASS_KEY_FREE_COURSE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		CourseDetailsInfo courseInfo = null;
		if (!code.isEmpty() && !name.isEmpty()) {
			courseInfo = new CourseDetailsInfo(code, name, club, stat, ctrlType);
			courseInfo.setCounterGames(counter);
			courseInfo.setFreeCourse(isFreeCourse);
		}

		return courseInfo;
	}

	/**
	 * Returns the MD5 digest as 32 lower-case hex characters, two per byte. The text is encoded
	 * with the platform default charset, and if MD5 is unavailable the trace is printed and an
	 * empty buffer is returned.
	 */
	public static StringBuffer MD5(String text) {
		StringBuffer hexString = new StringBuffer();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");

			md.update(text.getBytes());

			byte byteData[] = md.digest();

			for (int i = 0; i < byteData.length; i++) {
				// Masking with 0xff gives the unsigned byte value, and the padding loop turns a
				// single digit into two, so 0x05 becomes "05" and every byte adds exactly two
				// characters.
				String hex = Integer.toHexString(0xff & byteData[i]);
				while (hex.length() < 2)
					hex = "0" + hex;
				hexString.append(hex);
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hexString;
	}

	/**
	 * Returns a running day number in the proleptic Gregorian calendar, with year 1 as the first
	 * year and the given day counted as a whole day, so the difference of two results is the
	 * number of days between them. Months outside 2 to 12 add nothing, which is also the right
	 * offset for January.
	 */
	public static int countDay(int year, int month, int day) {
		int count = 0;
		int countTmp = 0;
		count += day;

		// Days in all earlier years: 365 each, plus a leap day for every fourth year, minus
		// century years, plus every 400th year. For year 5 this adds 4 * 365 + 1 = 1461.
		countTmp = (year - 1) * 365;
		count += countTmp + ((year - 1) / 4);
		count -= (year - 1) / 100;
		count += (year - 1) / 400;

		// Cumulative days before the month in a common year, e.g. 59 for March (31 + 28).
		switch (month) {
		case 12:
			count += 334;
			break;
		case 11:
			count += 304;
			break;
		case 10:
			count += 273;
			break;
		case 9:
			count += 243;
			break;
		case 8:
			count += 212;
			break;
		case 7:
			count += 181;
			break;
		case 6:
			count += 151;
			break;
		case 5:
			count += 120;
			break;
		case 4:
			count += 90;
			break;
		case 3:
			count += 59;
			break;
		case 2:
			count += 31;
			break;
		}

		// The leap day counts only once February is over; e.g. countDay(4, 3, 1) = 1 + 1095 + 0 +
		// 59 + 1 = 1156.
		if (month > 2) {
			if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Parses a course geometry document into at most 18 holes, each with a center point and a
	 * closed green polygon, and returns them, or null when none qualify or the CENTER and GREEN
	 * counts differ. When any holes were read it also builds a DataObject from them, makes it the
	 * shared instance, saves it to a file and gives it to the activity; holes collected before a
	 * parse exception are still kept and saved.
	 */
	public static Vector<HoleProperty> extractCourseData(StringBuffer stringBuffer, YardageActivity context, CourseDetailsInfo info) {

		HoleProperty holeProperty;
		StringBuilder stringBuilder = new StringBuilder(stringBuffer);
		Vector<HoleProperty> holes = null;

		try {
			// Everything before the first <DOCUMENT> marker is cut so the parser starts at that
			// element.
			stringBuilder.delete(0, stringBuilder.indexOf("<DOCUMENT>"));

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(new StringReader(stringBuilder.toString())));

			doc.getDocumentElement().normalize();

			NodeList listCenterCoord = doc.getElementsByTagName("CENTER");
			NodeList listGreenCoord = doc.getElementsByTagName("GREEN");
			// NAME elements are read at index i * 3 below, so the document is expected to hold
			// three NAME elements per hole, the hole's own name being the first of each three.
			NodeList listNameTags = doc.getElementsByTagName("NAME");

			// CENTER and GREEN elements are paired by index, so unequal counts end the parse with
			// null before anything is saved.
			if (listCenterCoord.getLength() != listGreenCoord.getLength()) {
				return null;
			}

			int counterHoles = 0;
			int counter = 0;
			final int totalHoles = 18;

			for (int i = 0; i < listGreenCoord.getLength(); i++) {
				String txt = "";
				Node nCenter = listCenterCoord.item(i);
				Node nGreen = listGreenCoord.item(i);

				Location loctmp = null;
				boolean isFoundCenter = false;
				boolean isFoundPolygon = false;

				holeProperty = new HoleProperty(null, null, null);
				holeProperty.greenCoordList = new Vector<Location>();

				// counter advances for every GREEN element, including ones dropped later, so a
				// fallback hole number reflects the element's position in the document.
				counter++;

				// extract hole number from the name tag of this hole
				Node node = listNameTags.item(i * 3);
				String holeName = node.getChildNodes().item(0).getNodeValue();

				if (holeName != null) {
					// Uses the text after the first five characters when it is all digits, so a
					// name like "Hole 12" gives "12"; otherwise the 1-based position is used.
					if (holeName.length() > 5 && holeName.substring(5).matches("\\d+")) {
						holeProperty.setHoleNumber(holeName.substring(5));
					} else {
						holeProperty.setHoleNumber(Integer.toString(counter));
					}
				} else {
					holeProperty.setHoleNumber(Integer.toString(counter));
				}
				// extract center coordinates
				if (nCenter.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nCenter;
					// extract center coordinate
					Element element = (Element) eElement.getElementsByTagName("COORDINATES").item(0);
					txt = element.getChildNodes().item(0).getNodeValue();

					txt = txt.concat(" ");
					// Commas become spaces and the text is split on whitespace, so each
					// "longitude,latitude,altitude" triple becomes three numbers in that order;
					// empty tokens are skipped by the length check below.
					String[] chunks = txt.replace(',', ' ').split("\\s+");

					int coordCounter = 0;
					double longitude = 0d;
					double latitude = 0d;

					double altitude = 0d;

					for (String s : chunks) {
						if (s.length() > 0) {
							// Every third number completes a Location, and for the center each
							// completed triple replaces the previous one, so the last triple in
							// the text wins.
							if (coordCounter == 0) {
								longitude = Double.parseDouble(s);
								coordCounter++;
							} else if (coordCounter == 1) {
								latitude = Double.parseDouble(s);
								coordCounter++;
							} else if (coordCounter == 2) {
								altitude = Double.parseDouble(s);
								coordCounter = 0;
								loctmp = new Location(LocationManager.GPS_PROVIDER);
								loctmp.setLongitude(longitude);
								loctmp.setLatitude(latitude);
								loctmp.setAltitude(altitude);

								holeProperty.setCenterCoordinates(loctmp);

								isFoundCenter = true;
							}
						}
					}
				}// extract green polygon
				if (nGreen.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nGreen;
					// extract green polygon coordinates
					Element element = (Element) eElement.getElementsByTagName("COORDINATES").item(0);
					txt = element.getChildNodes().item(0).getNodeValue();

					txt = txt.concat(" ");
					// Same triple parsing as for the center, but every point is kept, in order, as
					// a vertex of the green polygon.
					String[] chunks = txt.replace(',', ' ').split("\\s+");

					int coordCounter = 0;
					double longitude = 0d;
					double latitude = 0d;

					double altitude = 0d;

					for (String s : chunks) {
						if (s.length() > 0) {
							if (coordCounter == 0) {
								longitude = Double.parseDouble(s);
								coordCounter++;
							} else if (coordCounter == 1) {
								latitude = Double.parseDouble(s);
								coordCounter++;
							} else if (coordCounter == 2) {
								altitude = Double.parseDouble(s);
								coordCounter = 0;
								loctmp = new Location(LocationManager.GPS_PROVIDER);
								loctmp.setLongitude(longitude);
								loctmp.setLatitude(latitude);
								loctmp.setAltitude(altitude);
								holeProperty.greenCoordList.add(loctmp);
							}
						}
					}
					// check for green polygon (must be at least 1)
					if (holeProperty.greenCoordList.size() > 0) {
						isFoundPolygon = true;
					}
				}// if ends

				// A hole is kept only if it has a center and at least one green point; otherwise
				// it is dropped without affecting the other holes.
				if (isFoundCenter && isFoundPolygon) {
					// A separate copy of the first vertex is made instead of adding the same
					// Location object to the list twice.
					Location locFirst = new Location(LocationManager.GPS_PROVIDER);
					locFirst.setAltitude(holeProperty.greenCoordList.firstElement().getAltitude());
					locFirst.setLatitude(holeProperty.greenCoordList.firstElement().getLatitude());
					locFirst.setLongitude(holeProperty.greenCoordList.firstElement().getLongitude());

					Location locLast = holeProperty.greenCoordList.lastElement();

					// Closes the polygon by repeating the first vertex when the last one differs
					// in latitude or longitude; altitude is not compared, and a one-point green
					// already matches itself, so nothing is appended.
					if (locFirst.getLatitude() != locLast.getLatitude() || locFirst.getLongitude() != locLast.getLongitude()) {
						holeProperty.greenCoordList.add(locFirst);
					}

					if (holes == null) {
						holes = new Vector<HoleProperty>();
					}

					holes.add(holeProperty);

					counterHoles++;

					// Parsing stops after 18 accepted holes even if more GREEN elements follow.
					if (counterHoles >= totalHoles) {
						break;
					}
				}// end if isfound
			}
		} catch (Exception ex) {

			// Any parse or number error is logged at INFO level; holes accepted before it remain
			// in holes and are still converted and saved below.
			String txts = "Exception when download course: ";
			txts += ex.toString();
			Log.println(Log.INFO, "nRange", txts);
		}

		// add to objects DataObject/HoleItemObject/DataItemObject
		if (holes != null) {
			// Converts each hole into the model objects: the center becomes the HoleItemObject's
			// position and every polygon vertex becomes a DataItemObject, keeping only latitude
			// and longitude.
			DataObject courseData = new DataObject(info);
			for (int holeIndex = 0; holeIndex < holes.size(); holeIndex++) {
				HoleProperty hp = holes.elementAt(holeIndex);
				HoleItemObject holeItem = new HoleItemObject(hp.getHoleNumber(), hp
						.getCenterCoordinates().getLatitude(), hp
						.getCenterCoordinates().getLongitude());

				Vector<Location> tmpVect = hp.greenCoordList;

				for (int i = 0; i < tmpVect.size(); i++) {
					Location loc = tmpVect.elementAt(i);
					holeItem.getPolygonLocations().add(
							new DataItemObject(loc.getLatitude(), loc
									.getLongitude()));
				}

				courseData.getHoleItemList().add(holeItem);
			}

			// The shared instance is set before saving and before the activity is updated, so code
			// reading DataObject's instance sees the new course from here on.
			DataObject.setInstance(courseData);

			DataObject.saveObjectToFile(context, courseData);

			context.setCourseData(courseData);
		}

		return holes;
	}

	/**
	 * Parses a scorecard document into a ScorecardData of tee summaries and per-hole columns,
	 * makes it the shared instance, saves it and gives it to the activity. Returns whether the
	 * TOURNEY element's text is exactly "yes"; a null buffer returns false, and a short buffer
	 * clears the shared instance and returns false.
	 */
	public static boolean extractScorecard(StringBuffer stringBuffer,
			YardageActivity context) {

		if (stringBuffer == null) {
			return false;
		}

		StringBuilder stringBuilder = new StringBuilder(stringBuffer);

		// length - 6 <= 56 means any response of 62 characters or fewer is treated as holding no
		// scorecard.
		if (stringBuffer.length() - 6 <= 56) {
			ScorecardData.setInstance(null);
			return false;
		}

		ScorecardData scorecard = null;
		boolean isTourney = false;

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(new StringReader(
					stringBuilder.toString())));

			doc.getDocumentElement().normalize();

			NodeList nListTeeInfo = doc.getElementsByTagName("TEE-INFO");
			NodeList nList = doc.getElementsByTagName("HOLE");
			// is tourney
			NodeList listAttrCourses = doc.getElementsByTagName("TOURNEY");
			Node tourneyNode = listAttrCourses.item(0);
			// The tourney flag is read before any tee or hole data, so it is returned even if a
			// later element makes the parse fail.
			isTourney = tourneyNode.getFirstChild().getNodeValue().equals("yes");

			scorecard = new ScorecardData();

			// Each TEE-INFO is read by child position: name, distance, rating, slope and total in
			// children 0 to 4.
			for (int temp = 0; temp < nListTeeInfo.getLength(); temp++) {
				Node nNode = nListTeeInfo.item(temp);

				String name = nNode.getChildNodes().item(0).getFirstChild()
						.getNodeValue();

				String distance = nNode.getChildNodes().item(1).getFirstChild()
						.getNodeValue();

				String rating = nNode.getChildNodes().item(2).getFirstChild()
						.getNodeValue();

				String slope = nNode.getChildNodes().item(3).getFirstChild()
						.getNodeValue();

				String total = nNode.getChildNodes().item(4).getFirstChild()
						.getNodeValue();

				TeeInfo teeInfo = new TeeInfo();

				teeInfo.setTeeName(name);
				teeInfo.setTotalDistance(getParsedFloat(distance));
				teeInfo.setRating(getParsedFloat(rating));
				teeInfo.setSlope(getParsedFloat(slope));
				teeInfo.setTotalDistance(getParsedInt(total));

				scorecard._teeInfoList.add(teeInfo);
			}

			for (int temp = 0; temp < nList.getLength(); temp++) {

				Node nNode = nList.item(temp);
				// Only HOLE elements with more than five children are used; the first child holds
				// the hole name and the last four hold men's par, men's handicap, ladies' par and
				// ladies' handicap.
				if (nNode.getChildNodes().getLength() > 5) {

					String hole = nNode.getChildNodes().item(0).getFirstChild()
							.getNodeValue();

					String manPar = nNode.getChildNodes().item(
							nNode.getChildNodes().getLength() - 4)
							.getFirstChild().getNodeValue();

					String manHcp = nNode.getChildNodes().item(
							nNode.getChildNodes().getLength() - 3)
							.getFirstChild().getNodeValue();

					String ladyPar = nNode.getChildNodes().item(
							nNode.getChildNodes().getLength() - 2)
							.getFirstChild().getNodeValue();

					String ladyHcp = nNode.getChildNodes().item(
							nNode.getChildNodes().getLength() - 1).getFirstChild()
							.getNodeValue();

					ScorecardColumn column = new ScorecardColumn();
					// The hole number is the name text after its first five characters, with no
					// digit check here.
					column.setHoleNumber(hole.substring(5));
					column.setManPar(getParsedInt(manPar));
					column.setManHcp(getParsedInt(manHcp));
					column.setLadyPar(getParsedInt(ladyPar));
					column.setLadyHcp(getParsedInt(ladyHcp));

					// Tee distances come from every second child from index 2 up to, but not
					// including, the four trailing par and handicap children; with 10 children,
					// children 2 and 4 are read.
					for (int i = 2; i < (nNode.getChildNodes().getLength() - 4); i += 2) {
						String dist = nNode.getChildNodes().item(i)
								.getFirstChild().getNodeValue();
						column._teeDistanceList.add(dist);
					}

					scorecard._scoreDataList.add(column);
				}
			}

			// set static object
			ScorecardData.setInstance(scorecard);

			// Saving and handing to the activity happen only after every hole parsed; any
			// exception skips them, clears the shared instance and logs the error.
			ScorecardData.saveObjectToFile(context, scorecard);
			context.setScorecard(scorecard);
		} catch (Exception ex) {
			ScorecardData.setInstance(null);
			Log.println(Log.ERROR, "nRange",
					"Scorecard xml parser exception: " + ex.toString());
		}

		return isTourney;
	}

	/**
	 * Returns the midpoint on the great circle between the two locations, working in radians and
	 * converting back to degrees, with altitude 0. For (0, 0) and (0, 90), Bx = 0 and By = 1, so
	 * latitude is atan2(0, sqrt(2)) = 0 and longitude is atan2(1, 1) = 45 degrees.
	 */
	public static Location findMidLocation(Location loc1, Location loc2) {
		Location resultLoc = new Location(LocationManager.GPS_PROVIDER);
		resultLoc.setAltitude(0);

		// convert to radians
		double lat1 = Math.toRadians(loc1.getLatitude());
		double lon1 = Math.toRadians(loc1.getLongitude());
		double lat2 = Math.toRadians(loc2.getLatitude());

		// middle
		double dLon = Math.toRadians(loc2.getLongitude()) - lon1;

		// Bx and By are the x and y parts of the second point as a unit vector in a frame turned
		// so the first point's longitude is 0; the midpoint is the direction of the sum of both
		// unit vectors, whose z part is sin(lat1) + sin(lat2).
		double Bx = Math.cos(lat2) * Math.cos(dLon);
		double By = Math.cos(lat2) * Math.sin(dLon);
		double lat3 = Math.atan2(
				Math.sin(lat1) + Math.sin(lat2),
				Math.sqrt((Math.cos(lat1) + Bx) * (Math.cos(lat1) + Bx)
						+ By * By));
		double lon3 = lon1 + Math.atan2(By, Math.cos(lat1) + Bx);

		resultLoc.setLatitude(Math.toDegrees(lat3));
		resultLoc.setLongitude(Math.toDegrees(lon3));

		return resultLoc;
	}

	/**
	 * Scans the settings response character by character and stores the 18-hole average, the
	 * 9-hole average and the free course limit into obj. At every '<' not followed by '/', the tag
	 * is recognised by its first letters, and its text is copied from a fixed offset after '<' up
	 * to the next '<'; tags it does not recognise are passed over.
	 */
	public static void getAppVersionFeatures(StringBuffer response,
			AppSettingsObj obj) {
		// parse xml response from server, get version, get features

		StringBuilder bufTmp = new StringBuilder("");
		int stat = 153;
		final int cV = 1;
		final int cVnum = 2;
		final int cF = 3;
		final int cA1 = 4;
		final int cBt = 5;
		final int cBu = 6;
		final int cA2 = 7;
		final int cS = 8;
		final int cT = 9;
		final int cPw = 10;
		final int cP = 11;
		final int cId = 12;
		final int cIdText = 13;
		int counter = 0;
		char first = 0;
		char second = 0;
		int length = 0;

		// The loop stops one short of the end because each step also reads the character after it;
		// bufTmp is cleared after every position, so one tag's text never carries into the next.
		while (counter < (response.length() - 1)) {
			stat = 153;
			first = response.charAt(counter);
			second = response.charAt(counter + 1);

			length = response.length();

			if (first == '<' && second != '/') {

				// VFEA tag
				if (response.charAt(counter + 1) == 'V'
						&& response.charAt(counter + 2) == 'F'
						&& response.charAt(counter + 3) == 'E'
						&& response.charAt(counter + 4) == 'A') {
					for (int i = counter + 11; i < length; i++) {
						char tmpc = response.charAt(i);
						if (tmpc != '<') {
							bufTmp.append(tmpc);
						} else {
							break;
						}
					}
					stat = cV;
				}

				// VNUM tag
				if (response.charAt(counter + 1) == 'V'
						&& response.charAt(counter + 2) == 'N'
						&& response.charAt(counter + 3) == 'U'
						&& response.charAt(counter + 4) == 'M') {
					for (int i = counter + 9; i < length; i++) {
						char tmpc = response.charAt(i);
						if (tmpc != '<') {
							bufTmp.append(tmpc);
						} else {
							break;
						}
					}
					stat = cVnum;
				}

				// FREE tag, digits only
				if (response.charAt(counter + 1) == 'F'
						&& response.charAt(counter + 2) == 'R'
						&& response.charAt(counter + 3) == 'E'
						&& response.charAt(counter + 4) == 'E') {
					// Only the digits '0' to '9' are kept, so other characters inside the value
					// are dropped and "1 0" becomes "10".
					for (int i = counter + 11; i < length; i++) {
						char tmpc = response.charAt(i);
						if (tmpc != '<') {
							if (tmpc >= 48 && tmpc <= 57) {
								bufTmp.append(tmpc);
							}
						} else {
							break;
						}
					}
					stat = cF;
				}

				// AVGS tag
				if (response.charAt(counter + 1) == 'A'
						&& response.charAt(counter + 2) == 'V'
						&& response.charAt(counter + 3) == 'G'
						&& response.charAt(counter + 4) == 'S') {
					for (int i = counter + 10; i < length; i++) {
						char tmpc = response.charAt(i);
						if (tmpc != '<') {
							bufTmp.append(tmpc);
						} else {
							break;
						}
					}
					stat = cA1;
				}
				// AVG9 tag
				if (response.charAt(counter + 1) == 'A'
						&& response.charAt(counter + 2) == 'V'
						&& response.charAt(counter + 3) == 'G'
						&& response.charAt(counter + 4) == '9') {
					for (int i = counter + 11; i < length; i++) {
						char tmpc = response.charAt(i);
						if (tmpc != '<') {
							bufTmp.append(tmpc);
						} else {
							break;
						}
					}
					stat = cA2;
				}

				// BUYBT tag
				if (response.charAt(counter + 1) == 'B'
						&& response.charAt(counter + 2) == 'U'
						&& response.charAt(counter + 3) == 'Y'
						&& response.charAt(counter + 4) == 'B'
						&& response.charAt(counter + 5) == 'T') {
					for (int i = counter + 12; i < length; i++) {
						char tmpc = response.charAt(i);
						if (tmpc != '<') {
							bufTmp.append(tmpc);
						} else {
							break;
						}
					}
					stat = cBt;
				}

				// BUYTX tag
				if (response.charAt(counter + 1) == 'B'
						&& response.charAt(counter + 2) == 'U'
						&& response.charAt(counter + 3) == 'Y'
						&& response.charAt(counter + 4) == 'T'
						&& response.charAt(counter + 5) == 'X') {
					for (int i = counter + 10; i < length; i++) {
						char tmpc = response.charAt(i);
						if (tmpc != '<') {
							bufTmp.append(tmpc);
						} else {
							break;
						}
					}
					stat = cBu;
				}

				// PRIC tag, cS or cPw depending on the digit before it
				if (counter + 11 < length
						&& response.charAt(counter + 8) == 'P'
						&& response.charAt(counter + 9) == 'R'
						&& response.charAt(counter + 10) == 'I'
						&& response.charAt(counter + 11) == 'C') {
					// These tags are matched at offsets 8 to 11 instead of right after '<', and
					// the character at offset 7 picks the state: '1' gives the first one, anything
					// else the second.
					for (int i = counter + 14; i < length; i++) {
						char tmpc = response.charAt(i);
						if (tmpc != '<') {
							bufTmp.append(tmpc);
						} else {
							break;
						}
					}
					if (response.charAt(counter + 7) == '1') {
						stat = cS;
					} else {
						stat = cPw;
					}
				}

				// ID tag, cId or cIdText depending on the digit before it
				if (counter + 9 < length
						&& response.charAt(counter + 8) == 'I'
						&& response.charAt(counter + 9) == 'D') {
					// Same layout as the price tags: the name sits at offsets 8 and 9 and the
					// character at offset 7 chooses the state.
					for (int i = counter + 11; i < length; i++) {
						char tmpc = response.charAt(i);
						if (tmpc != '<') {
							bufTmp.append(tmpc);
						} else {
							break;
						}
					}
					if (response.charAt(counter + 7) == '1') {
						stat = cId;
					} else {
						stat = cIdText;
					}
				}

				// SKU tag, cT or cP depending on the digit before it
				if (counter + 10 < length
						&& response.charAt(counter + 8) == 'S'
						&& response.charAt(counter + 9) == 'K'
						&& response.charAt(counter + 10) == 'U') {
					for (int i = counter + 12; i < length; i++) {
						char tmpc = response.charAt(i);
						if (tmpc != '<') {
							bufTmp.append(tmpc);
						} else {
							break;
						}
					}
					if (response.charAt(counter + 7) == '1') {
						stat = cT;
					} else {
						stat = cP;
					}
				}

				// Only the two averages and the free limit are applied to obj; an average that
				// does not parse is stored as 0.
				if (stat == cA1) {
					float av18 = getParsedFloat(bufTmp.toString());
					obj.setAvarage18Score(av18);
				}

				if (stat == cA2) {
					float av9 = getParsedFloat(bufTmp.toString());
					obj.setAvarage9Score(av9);
				}

				// The free limit is applied only when at least one digit was found; if parsing
				// still fails, such as on a number too large for int, 3 is stored.
				if (stat == cF && bufTmp.length() > 0) {
					int fl = 3;

					try {
						fl = Integer.parseInt(bufTmp.toString());
					} catch (Exception ex) {
					}
					obj.setFreeCourseLimit(fl);
				}

			}// if (first == '<' && second != '/')
			bufTmp.setLength(0);
			counter++;
		}// while

	}

	/**
	 * Returns the text of the element's first child when that child is character data such as text
	 * or CDATA, otherwise an empty string; only the first child is read.
	 */
	public static String getCharacterDataFromElement(Element e) {
		String data = "";

		Node child = e.getFirstChild();
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			data = cd.getData();
		}

		return data;
	}

	/**
	 * Maps a tee name to a color by case-insensitive substring search, testing colors in the fixed
	 * order below so the first match wins, e.g. "Blue/White" gives blue. A name with no listed
	 * color gets dark gray rgb(68, 68, 68).
	 */
	public static int getColorCodeInName(String color) {
		int colorCode = 0;
		color = color.toLowerCase();

		if (color.contains("blue"))
			colorCode = Color.BLUE;
		else if (color.contains("white"))
			colorCode = Color.WHITE;
		else if (color.contains("red"))
			colorCode = Color.RED;
		else if (color.contains("black"))
			colorCode = Color.BLACK;
		else if (color.contains("yellow"))
			colorCode = Color.YELLOW;
		else if (color.contains("green"))
			colorCode = Color.rgb(102, 187, 106);
		else if (color.contains("gold"))
			colorCode = Color.rgb(255, 215, 0);
		else if (color.contains("gray"))
			colorCode = Color.rgb(136, 136, 136);
		else if (color.contains("silver"))
			colorCode = Color.rgb(192, 192, 192);
		else if (color.contains("brown"))
			colorCode = Color.rgb(165, 42, 42);
		else if (color.contains("beige"))
			colorCode = Color.rgb(245, 245, 220);
		else if (color.contains("pink"))
			colorCode = Color.rgb(255, 192, 203);
		else if (color.contains("orange"))
			colorCode = Color.rgb(255, 165, 0);
		else if (color.contains("purple"))
			colorCode = Color.rgb(128, 0, 128);
		else
			colorCode = Color.rgb(68, 68, 68);

		return colorCode;
	}

	/**
	 * Scans a course search response into CourseDetailsInfo entries. STATE, NAME, CLUB, CODE and
	 * STATUS tags update current values that carry forward, and each record is built from whatever
	 * values are current when it is emitted. With a location, a record is emitted at each LONG tag
	 * whose text is longer than five characters, with its distance from myLoc in miles; with no
	 * location, a record is emitted at each CODE tag instead.
	 */
	public static List<CourseDetailsInfo> getCourseList(StringBuffer buf,
			Location myLoc) {
		StringBuilder bufTmp = new StringBuilder("");
		List<CourseDetailsInfo> listCourses = new ArrayList<CourseDetailsInfo>();
		String club_id = "";
		String club_name = "";
		String course_id = "";
		// Course status starts as active and carries forward to later records until another STATUS
		// tag changes it.
		int iCtrl = Global.COURSE_ACTIVE;

		String clubLocationStr = "";

		int stat = 153;
		final int cState = 6;
		final int cClubName = 2;
		final int cClubId = 3;
		final int cStatus = 4;
		final int cCourseName = 5;
		final int cLocation = 7;

		int counter = 0;
		char first = 0;
		char second = 0;
		int length = 0;

		while (counter < (buf.length() - 1)) {
			stat = 153;
			first = buf.charAt(counter);
			second = buf.charAt(counter + 1);

			length = buf.length();

			// Each tag's text starts just past its opening tag; for <NAME> the copy begins six
			// characters after '<'.
			if (first == '<' && second != '/') {

				// State (EDV/STATE)
				if (buf.charAt(counter + 1) == 'S'
						&& buf.charAt(counter + 2) == 'T'
						&& buf.charAt(counter + 3) == 'A'
						&& buf.charAt(counter + 4) == 'T'
						&& buf.charAt(counter + 5) == 'E') {
					for (int i = counter + 7; i < length; i++) {
						char tmpc = buf.charAt(i);
						if (tmpc != '<') {
							bufTmp.append(tmpc);
						} else {
							break;
						}
					}
					stat = cState;
				}

				// CLUB NAME (EDV/NAME)
				if (buf.charAt(counter + 1) == 'N'
						&& buf.charAt(counter + 2) == 'A'
						&& buf.charAt(counter + 3) == 'M'
						&& buf.charAt(counter + 4) == 'E') {
					for (int i = counter + 6; i < length; i++) {
						char tmpc = buf.charAt(i);
						if (tmpc != '<') {
							bufTmp.append(tmpc);
						} else {
							break;
						}
					}
					stat = cClubName;
				}

				// COURSE NAME (EDV/CLUB)
				if (buf.charAt(counter + 1) == 'C'
						&& buf.charAt(counter + 2) == 'L'
						&& buf.charAt(counter + 3) == 'U'
						&& buf.charAt(counter + 4) == 'B') {
					for (int i = counter + 6; i < length; i++) {
						char tmpc = buf.charAt(i);
						if (tmpc != '<') {
							bufTmp.append(tmpc);
						} else {
							break;
						}
					}
					stat = cCourseName;
				}

				// LOCATION
				if (buf.charAt(counter + 1) == 'L'
						&& buf.charAt(counter + 2) == 'O'
						&& buf.charAt(counter + 3) == 'N'
						&& buf.charAt(counter + 4) == 'G') {
					for (int i = counter + 6; i < length; i++) {
						char tmpc = buf.charAt(i);
						if (tmpc != '<') {
							bufTmp.append(tmpc);
						} else {
							break;
						}
					}
					stat = cLocation;
				}

				// Club ID (EDV/Code)
				if (buf.charAt(counter + 1) == 'C'
						&& buf.charAt(counter + 2) == 'O'
						&& buf.charAt(counter + 3) == 'D'
						&& buf.charAt(counter + 4) == 'E') {
					for (int i = counter + 6; i < length; i++) {
						char tmpc = buf.charAt(i);
						if (tmpc != '<') {
							bufTmp.append(tmpc);
						} else {
							break;
						}
					}
					stat = cClubId;
				}

				// Status (EDV/STATUS)
				if (buf.charAt(counter + 1) == 'S'
						&& buf.charAt(counter + 2) == 'T'
						&& buf.charAt(counter + 3) == 'A'
						&& buf.charAt(counter + 4) == 'T'
						&& buf.charAt(counter + 5) == 'U'
						&& buf.charAt(counter + 6) == 'S') {
					for (int i = counter + 8; i < length; i++) {
						char tmpc = buf.charAt(i);
						if (tmpc != '<') {
							bufTmp.append(tmpc);
						} else {
							break;
						}
					}
					stat = cStatus;
				}

				if (stat == cClubName) {
					club_name = bufTmp.toString();
				}

				if (stat == cCourseName) {
					course_id = bufTmp.toString();
				}

				if (stat == cState) {
					clubLocationStr = bufTmp.toString();
				}

				if (stat == cStatus) {
					if (bufTmp.toString().equals("ACTIVE")) {
						iCtrl = Global.COURSE_ACTIVE;
					} else if (bufTmp.toString().equals("INACTIVE")) {
						iCtrl = Global.COURSE_INACTIVE;
					} else {
						// Any status other than ACTIVE or INACTIVE is stored as the character '3'.
						iCtrl = '3';
					}
				}

				if (stat == cLocation) {

					// parse my location data
					if (bufTmp.length() > 5 && myLoc != null) {
						StringTokenizer tokenizer = new StringTokenizer(
								bufTmp.toString(), ",");
						String lat = tokenizer.nextToken();
						String lng = tokenizer.nextToken();

						double latitude = 0;
						double longitude = 0;

						if (lat != null) {
							latitude = Double.parseDouble(lat);
						}

						if (lng != null) {
							longitude = Double.parseDouble(lng);
						}

						// club_id here is the value from the most recent CODE tag, so in the
						// location case a course's CODE must come before its LONG tag to be paired
						// with it.
						CourseDetailsInfo cdi = new CourseDetailsInfo(club_id,
								club_name, course_id, clubLocationStr,
								(char) iCtrl);
						Location courseLoc = new Location(
								LocationManager.GPS_PROVIDER);
						courseLoc.setAltitude(0);
						courseLoc.setLatitude(latitude);
						courseLoc.setLongitude(longitude);

						// distanceTo gives meters, and a statute mile is 1609.344 meters, so
						// 3218.688 m is stored as 2.0.
						cdi.setDistance(courseLoc.distanceTo(myLoc) / 1609.344);

						listCourses.add(cdi);
					}
				}

				if (stat == cClubId) {
					club_id = bufTmp.toString();
					// Without a location no distance can be computed, so the CODE tag itself
					// closes the record.
					if (myLoc == null) {
						listCourses.add(new CourseDetailsInfo(club_id,
								club_name, course_id, clubLocationStr,
								(char) iCtrl));
					}
				}

			}// if (first == '<' && second != '/')
			bufTmp.setLength(0);
			counter++;
		}// while end

		return listCourses;
	}

	/**
	 * Scans a free course response into FreeCourseInfo entries. CLUBNAME and COURSENAME tags set
	 * the current names, which carry forward, and each COURSECODE tag emits one entry with those
	 * names and its own text; a COURSECODE with no earlier name tags gets empty names.
	 */
	public static List<FreeCourseInfo> getFreeCourseList(StringBuffer buf) {
		StringBuilder bufTmp = new StringBuilder("");
		List<FreeCourseInfo> listCourses = new ArrayList<FreeCourseInfo>();
		String club_name = "";
		String course_name = "";

		int stat = 153;
		final int cClubName = 1;
		final int cCourseName = 2;
		final int cCourseCode = 3;

		int counter = 0;
		char first = 0;
		char second = 0;
		int length = 0;

		while (counter < (buf.length() - 1)) {
			stat = 153;
			first = buf.charAt(counter);
			second = buf.charAt(counter + 1);

			length = buf.length();

			if (first == '<' && second != '/') {

				// Club name (EDV/CLUBNAME)
				if (buf.charAt(counter + 1) == 'C'
						&& buf.charAt(counter + 2) == 'L'
						&& buf.charAt(counter + 3) == 'U'
						&& buf.charAt(counter + 4) == 'B'
						&& buf.charAt(counter + 5) == 'N'
						&& buf.charAt(counter + 6) == 'A'
						&& buf.charAt(counter + 7) == 'M'
						&& buf.charAt(counter + 8) == 'E') {
					// Copying starts ten characters after '<', just past the <CLUBNAME> opening
					// tag.
					for (int i = counter + 10; i < length; i++) {
						char tmpc = buf.charAt(i);
						if (tmpc != '<') {
							bufTmp.append(tmpc);
						} else {
							break;
						}
					}
					stat = cClubName;
				}

				// Course Name (EDV/COURSENAME)
				if (buf.charAt(counter + 1) == 'C'
						&& buf.charAt(counter + 2) == 'O'
						&& buf.charAt(counter + 3) == 'U'
						&& buf.charAt(counter + 4) == 'R'
						&& buf.charAt(counter + 5) == 'S'
						&& buf.charAt(counter + 6) == 'E'
						&& buf.charAt(counter + 7) == 'N'
						&& buf.charAt(counter + 8) == 'A'
						&& buf.charAt(counter + 9) == 'M'
						&& buf.charAt(counter + 10) == 'E') {
					for (int i = counter + 12; i < length; i++) {
						char tmpc = buf.charAt(i);
						if (tmpc != '<') {
							bufTmp.append(tmpc);
						} else {
							break;
						}
					}
					stat = cCourseName;
				}

				// COURSE CODE (EDV/COURSECODE)
				if (buf.charAt(counter + 1) == 'C'
						&& buf.charAt(counter + 2) == 'O'
						&& buf.charAt(counter + 3) == 'U'
						&& buf.charAt(counter + 4) == 'R'
						&& buf.charAt(counter + 5) == 'S'
						&& buf.charAt(counter + 6) == 'E'
						&& buf.charAt(counter + 7) == 'C'
						&& buf.charAt(counter + 8) == 'O'
						&& buf.charAt(counter + 9) == 'D'
						&& buf.charAt(counter + 10) == 'E') {
					for (int i = counter + 12; i < length; i++) {
						char tmpc = buf.charAt(i);
						if (tmpc != '<') {
							bufTmp.append(tmpc);
						} else {
							break;
						}
					}
					stat = cCourseCode;
				}

				if (stat == cClubName) {
					club_name = bufTmp.toString();
				}

				if (stat == cCourseName) {
					course_name = bufTmp.toString();
				}

				if (stat == cCourseCode) {
					listCourses.add(new FreeCourseInfo(club_name, course_name,
							bufTmp.toString()));
				}

			}// if (first == '<' && second != '/')
			bufTmp.setLength(0);
			counter++;
		}// while end

		return listCourses;
	}

	/**
	 * Parses the XML and returns the text of the first itemName element inside each DOCUMENT
	 * element, a later DOCUMENT's value replacing an earlier one. Returns an empty string when
	 * Global.isExists rejects the input; a parse error, or a DOCUMENT without itemName, prints the
	 * trace and keeps the value found so far.
	 */
	public static String getDocumentByName(String xml, String itemName) {

		if (!Global.isExists(xml)) {
			return "";
		}

		String value = "";
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(new StringReader(xml)));
			doc.getDocumentElement().normalize();

			NodeList nList = doc.getElementsByTagName("DOCUMENT");

			for (int i = 0; i < nList.getLength(); i++) {
				Element e = (Element) nList.item(i);

				Element item = (Element) e.getElementsByTagName(itemName).item(0);

				value = getCharacterDataFromElement(item);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return value;
	}

	public static String getItemByName(StringBuffer stringBuffer,
			String itemName) {

		String value = "";
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();

			// The buffer is wrapped in a ROOT element so a fragment with several top-level
			// elements still parses as one document.
			String rootName = "ROOT";
			String resp = "<" + rootName + ">" + stringBuffer.toString() + "</"
					+ rootName + ">";

			Document doc = db.parse(new InputSource(new StringReader(resp)));

			doc.getDocumentElement().normalize();

			NodeList rList = doc.getElementsByTagName(rootName);

			for (int i = 0; i < rList.getLength(); i++) {
				Element root = (Element) rList.item(i);

				NodeList nl = root.getElementsByTagName(itemName);
				// Only the first itemName inside the root is read; if there is none, the null
				// element makes the text lookup throw, which is printed, and the empty value is
				// returned.
				Element item = (Element) nl.item(0);

				value = getCharacterDataFromElement(item);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return value;
	}

	/**
	 * Parses a float, returning 0 when the text is not a valid number.
	 */
	public static float getParsedFloat(String str) {
		float f = 0;
		try {
			f = Float.parseFloat(str);
		} catch (NumberFormatException ex) {
		}
		return f;
	}

	/**
	 * Parses a decimal int, returning 0 for null, non-numeric or out-of-range text; "12" gives 12
	 * and "12a" gives 0.
	 */
	public static int getParsedInt(String str) {

		int val = 0;
		try {
			val = Integer.parseInt(str);
		} catch (NumberFormatException ex) {
		}
		return val;
	}

	/**
	 * Returns the integer in the response's RCOD tag, or Global.RESPONSE_CODE_ERROR when the
	 * buffer is empty or has no such tag. The text is copied from seven characters after '<' up to
	 * the next '<' and read with getParsedInt, so non-numeric text yields 0.
	 */
	public static int getResponseCode(StringBuffer buf) {

		if (buf.length() == 0) {
			return Global.RESPONSE_CODE_ERROR;
		}

		StringBuilder buff = new StringBuilder();

		// RECODE
		int code = Global.RESPONSE_CODE_ERROR;
		int stat = 153;
		final int cCode = 1;

		int counter = 0;
		char first = 0;
		char second = 0;
		int length = 0;

		while (counter < (buf.length() - 1)) {
			first = buf.charAt(counter);
			second = buf.charAt(counter + 1);

			length = buf.length();

			if (first == '<' && second != '/') {

				if (buf.charAt(counter + 1) == 'R'
						&& buf.charAt(counter + 2) == 'C'
						&& buf.charAt(counter + 3) == 'O'
						&& buf.charAt(counter + 4) == 'D') {
					for (int i = counter + 7; i < length; i++) {
						char tmpc = buf.charAt(i);
						if (tmpc != '<') {
							buff.append(tmpc);
						} else {
							break;
						}
					}
					stat = cCode;
				}

				if (stat == cCode) {
					code = getParsedInt(buff.toString());
				}
			}// if (first == '<' && second != '/')
			counter++;
		}// while end

		return code;
	}

	/**
	 * Reads the response code plus status and date tags, works out the user's remaining
	 * verification or subscription hours, and stores the status type, remaining hours,
	 * verification flag and a status message into appObjOutside. Returns the RCOD value, or 7 when
	 * the buffer is empty or has no RCOD tag.
	 */
	public static int getResponseCode(StringBuffer buf,
			AppSettingsObj appObjOutside) {

		if (buf.length() == 0) {
			return 7;
		}

		StringBuilder buff = new StringBuilder();

		// RECODE
		int code = 7;
		int stat = 153;
		final int cRcode = 1;
		final int cTstatus = 2;
		final int cValid = 5;
		final int cSdate = 3;
		final int cEdate = 4;

		// Status type is 1 when no TSTA tag is present; the branches below pair 0 with the
		// verification messages, 2 with the subscriber message and 1 with the free version
		// message.
		int statusType = 1;
		int validYear = 0;
		int validMonth = 0;
		int validDay = 0;
		int validHour = 0;
		boolean isValidation = false;
		boolean isExpire = false;

		int sYear = 0;
		int sMonth = 0;
		int sDay = 0;
		int sHour = 0;
		int expYear = 0;
		int expMonth = 0;
		int expDay = 0;
		int expHour = 0;

		int counter = 0;
		char first = 0;
		char second = 0;
		int length = 0;

		while (counter < (buf.length() - 1)) {
			stat = 153;
			first = buf.charAt(counter);
			second = buf.charAt(counter + 1);

			length = buf.length();

			if (first == '<' && second != '/') {

				if (buf.charAt(counter + 1) == 'R'
						&& buf.charAt(counter + 2) == 'C'
						&& buf.charAt(counter + 3) == 'O'
						&& buf.charAt(counter + 4) == 'D') {
					for (int i = counter + 7; i < length; i++) {
						char tmpc = buf.charAt(i);
						if (tmpc != '<') {
							buff.append(tmpc);
						} else {
							break;
						}
					}
					stat = cRcode;
				}

				// Each tag is recognised by its first four letters, and its text starts at a fixed
				// offset past '<' that differs from tag to tag.
				if (buf.charAt(counter + 1) == 'T'
						&& buf.charAt(counter + 2) == 'S'
						&& buf.charAt(counter + 3) == 'T'
						&& buf.charAt(counter + 4) == 'A') {
					for (int i = counter + 9; i < length; i++) {
						char tmpc = buf.charAt(i);
						if (tmpc != '<') {
							buff.append(tmpc);
						} else {
							break;
						}
					}
					stat = cTstatus;
				}

				if (buf.charAt(counter + 1) == 'S'
						&& buf.charAt(counter + 2) == 'D'
						&& buf.charAt(counter + 3) == 'A'
						&& buf.charAt(counter + 4) == 'T') {
					for (int i = counter + 11; i < length; i++) {
						char tmpc = buf.charAt(i);
						if (tmpc != '<') {
							buff.append(tmpc);
						} else {
							break;
						}
					}
					stat = cSdate;
				}

				if (buf.charAt(counter + 1) == 'E'
						&& buf.charAt(counter + 2) == 'X'
						&& buf.charAt(counter + 3) == 'P'
						&& buf.charAt(counter + 4) == 'I') {
					for (int i = counter + 12; i < length; i++) {
						char tmpc = buf.charAt(i);
						if (tmpc != '<') {
							buff.append(tmpc);
						} else {
							break;
						}
					}
					stat = cEdate;
				}

				if (buf.charAt(counter + 1) == 'V'
						&& buf.charAt(counter + 2) == 'A'
						&& buf.charAt(counter + 3) == 'L'
						&& buf.charAt(counter + 4) == 'I') {
					for (int i = counter + 12; i < length; i++) {
						char tmpc = buf.charAt(i);
						if (tmpc != '<') {
							buff.append(tmpc);
						} else {
							break;
						}
					}
					stat = cValid;
				}

				if (stat == cRcode) {
					code = getParsedInt(buff.toString());
				}

				// SDAT text is comma-separated year, month, day, hour and minute; a field is
				// stored only when a comma follows it, so "10,3,5,7,0," sets year 10, month 3, day
				// 5 and hour 7, while "10,3,5,7" leaves the hour at 0.
				if (stat == cSdate) {
					int validCounter = 121;
					StringBuilder tmpBuf = new StringBuilder("");

					for (int i = 0; i < buff.length(); i++) {
						char tmpc = buff.charAt(i);

						if (tmpc != ',') {
							tmpBuf.append(tmpc);
						} else if (tmpc == ',') {

							if (validCounter == 121) { // y

								sYear = getParsedInt(tmpBuf.toString());
								tmpBuf.setLength(0);
								validCounter = 109; // m

							} else if (validCounter == 109) { // m

								sMonth = getParsedInt(tmpBuf.toString());
								tmpBuf.setLength(0);
								validCounter = 100; // d

							} else if (validCounter == 100) { // d

								sDay = getParsedInt(tmpBuf.toString());
								tmpBuf.setLength(0);
								validCounter = 104; // h

							} else if (validCounter == 104) { // h

								sHour = getParsedInt(tmpBuf.toString());
								tmpBuf.setLength(0);
								validCounter = 110; // n

							} else if (validCounter == 110) { // n

								tmpBuf.setLength(0);
								validCounter = 115; // s

							}

						}

					}

				}

				// comma-separated date fields: year,month,day,hour,minute,...
				if (stat == cValid) {
					int validCounter = 121;
					StringBuilder tmpBuf = new StringBuilder("");

					for (int i = 0; i < buff.length(); i++) {
						char tmpc = buff.charAt(i);

						if (tmpc != ',') {
							tmpBuf.append(tmpc);
						} else if (tmpc == ',') {

							if (validCounter == 121) { // y

								validYear = getParsedInt(tmpBuf.toString());
								tmpBuf.setLength(0);
								validCounter = 109; // m

							} else if (validCounter == 109) { // m

								validMonth = getParsedInt(tmpBuf.toString());
								tmpBuf.setLength(0);
								validCounter = 100; // d

							} else if (validCounter == 100) { // d

								validDay = getParsedInt(tmpBuf.toString());
								tmpBuf.setLength(0);
								validCounter = 104; // h

							} else if (validCounter == 104) { // h

								validHour = getParsedInt(tmpBuf.toString());
								tmpBuf.setLength(0);
								validCounter = 110; // n

							} else if (validCounter == 110) { // n

								tmpBuf.setLength(0);
								validCounter = 115; // s

							}

						}

					}
					// Marks that a validation deadline was sent, even if its text held no complete
					// fields.
					isValidation = true;
				}

				if (stat == cEdate) {
					int validCounter = 121;
					StringBuilder tmpBuf = new StringBuilder("");

					for (int i = 0; i < buff.length(); i++) {
						char tmpc = buff.charAt(i);

						if (tmpc != ',') {
							tmpBuf.append(tmpc);
						} else if (tmpc == ',') {

							if (validCounter == 121) { // y

								expYear = getParsedInt(tmpBuf.toString());
								tmpBuf.setLength(0);
								validCounter = 109; // m

							} else if (validCounter == 109) { // m

								expMonth = getParsedInt(tmpBuf.toString());
								tmpBuf.setLength(0);
								validCounter = 100; // d

							} else if (validCounter == 100) { // d

								expDay = getParsedInt(tmpBuf.toString());
								tmpBuf.setLength(0);
								validCounter = 104; // h

							} else if (validCounter == 104) { // h

								expHour = getParsedInt(tmpBuf.toString());
								tmpBuf.setLength(0);
								validCounter = 110; // n

							} else if (validCounter == 110) { // n

								tmpBuf.setLength(0);
								validCounter = 115; // s

							}

						}

					}
					// Marks that an expiry was sent; the hour counts below use it only when this
					// is set.
					isExpire = true;
				}

				if (stat == cTstatus) {
					statusType = getParsedInt(buff.toString());
				}

			}// if (first == '<' && second != '/') {
			buff.setLength(0);
			counter++;
		}// while end

		// Stored before the branches; an expired subscription below replaces it with 1.
		appObjOutside.setStatusTimeType(statusType);
		String resTxt;

		if (isValidation && statusType == 0) {

			// h is the whole hours left in the start day after the start hour, so the count is
			// those hours, plus 24 for each full day between, plus the target hour. Start day 5
			// hour 10 and deadline day 7 hour 8 give (2 - 1) * 24 + 13 + 8 = 45.
			int h = 24 - sHour - 1;
			int last1 = (countDay(validYear, validMonth, validDay) - countDay(
					sYear, sMonth, sDay) - 1) * 24 + h + validHour;

			// While verification time remains, the message shows the hours left, using the expiry
			// count instead when an expiry was also sent and is still positive.
			if (last1 > 0) {
				appObjOutside.setValidationLeftHours(last1);
				resTxt = "Your email address has not been verified yet, please verify your email address in "
						+ last1 + " hours.";
				if (isExpire) {
					int last2 = (countDay(expYear, expMonth, expDay) - countDay(
							sYear, sMonth, sDay) - 1)
							* 24 + h + expHour;
					if (last2 > 0) {
						resTxt = "Your email address has not been verified yet, please verify your email address in "
								+ last2 + " hours.";
					}
				}
			} else {
				// Once the verification time is used up, the zero or negative count is still
				// stored and the verification flag is cleared; the message depends on whether an
				// expiry was sent.
				appObjOutside.setValidationLeftHours(last1);
				appObjOutside.setIsUserVerificationStat(false);
				if (isExpire) {
					int last2 = (countDay(expYear, expMonth, expDay) - countDay(
							sYear, sMonth, sDay) - 1)
							* 24 + h + expHour;
					appObjOutside.setExpireLeftHours(last2);
					resTxt = "We have sent you verification email. Please verify your email address to continue using nRange.";
				} else {
					resTxt = "Your email address needs verification to continue using nRange.";
				}
			}

		} else {

			// For free or subscriber status with an expiry, the same hour count is made against
			// the expiry date, and while it is positive the message stays empty.
			if (isExpire && (statusType == 2 || statusType == 1)) {
				appObjOutside.setIsUserVerificationStat(true);
				int h = 24 - sHour - 1;
				int last = (countDay(expYear, expMonth, expDay) - countDay(
						sYear, sMonth, sDay) - 1) * 24 + h + expHour;
				if (last > 0) {
					resTxt = "";
				} else {
					// set free version
					int freeC = appObjOutside.getFreeCourseLimit();
					// An expired subscription falls back to status type 1 with a message naming
					// the free course limit from appObjOutside, or a search prompt when that limit
					// is 0 or less.
					appObjOutside.setStatusTimeType(1);
					if (freeC > 0)
						resTxt = "The Free version allows you to use "
								+ freeC + " free courses that are";
					else
						resTxt = "Please search of a course you want to play.";
				}
			} else {

				// Every other case gets a plain status message: subscriber for type 2 and free
				// version otherwise, including type 0 without a validation deadline.
				if (statusType == 2) {
					resTxt = "You are subscriber.";
				} else {
					resTxt = "You are using Free Version.";
				}

			}

		}

		// Every path ends by storing its message through setExpireDateTime.
		appObjOutside.setExpireDateTime(resTxt);

		return code;
	}

	/**
	 * Returns the characters of Double.toString(val) before the decimal point, dropping the
	 * fraction without rounding: 12.7 gives "12" and -3.9 gives "-3".
	 */
	public static String getWholeValue(double val) {

		String valTxt = Double.toString(val);
		String outTxt = "";

		for (int i = 0; i < valTxt.length(); i++) {

			char c = valTxt.charAt(i);

			if (c != '.') {
				outTxt += c;
			} else {
				break;
			}

		}

		return outTxt;

	}

	/**
	 * Accepts a string that is non-empty and has no space character; other whitespace such as tabs
	 * is allowed.
	 */
	public static boolean isRightName(String str) {
		boolean isOk = false;

		if (!str.isEmpty() && !str.contains(" ")) {
			isOk = true;
		}

		return isOk;
	}

	/**
	 * Shows a dialog asking the user to update; Update opens the Play Store page for this app's
	 * package name through an ACTION_VIEW intent, and Later only dismisses it.
	 */
	public static void showUpdateDialog(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("A new version of the app is available. Please update it.");
		builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
						"https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
			}
		});
		builder.setNegativeButton("Later", null);
		builder.show();
	}

	/**
	 * Writes the course fields as Intent extras under the Global keys that passDataFromOldAct
	 * reads back, so any key or type changed here must change there too, matching its getChar,
	 * getInt and getBoolean reads.
	 */
	public static void passCourseInfoToIntent(Intent i, CourseDetailsInfo course) {
		i.putExtra(Global.PASS_KEY_COURSE_CODE, course.getCourseCode());
		i.putExtra(Global.PASS_KEY_COURSE_STATE, course.getCourseStat());
		i.putExtra(Global.PASS_KEY_COURSE_CLUB, course.getCourseClub());
		i.putExtra(Global.PASS_KEY_COURSE_NAME, course.getCourseName());
		i.putExtra(Global.PASS_KEY_COURSE_CTRL, course.getCtrltype());
		i.putExtra(Global.PASS_KEY_COURSE_COUNTER, course.getCounterGames());
		i.putExtra(Global.PASS_KEY_FREE_COURSE, course.isFreeCourse());
	}

}// main class
