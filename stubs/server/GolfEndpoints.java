// Stand-in for the app's web server: what each /android2/<name>.php answers, computed from the request and GolfData.
package server;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.StringReader;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

import server.GolfData.Account;
import server.GolfData.Course;
import server.GolfData.Hole;
import server.GolfData.Round;
import server.GolfData.RoundHole;
import server.GolfData.Tee;

/**
 * One method per endpoint, in the tags (and tag lengths) the app's parsers expect, with no
 * whitespace between elements read by child index. Codes are Global.RESPONSE_CODE_*.
 */
public class GolfEndpoints {

	private final GolfData data;

	public GolfEndpoints(GolfData data) {
		this.data = data;
	}

	/** The answer text, or null for an unknown endpoint or course. */
	public String answer(String name, String host, Map<String, String> q, String body) throws Exception {
		String vid = q.getOrDefault("vid", "");
		Account a = data.account(vid);
		Round r = a == null ? null : round(a, q.get("vroundid"));
		switch (name) {
			case "emailcheck": return emailCheck(vid, q.getOrDefault("vdevid", ""));
			case "appVersionNew": return appVersion(a, q.getOrDefault("vdevid", ""));
			case "verify": return verify(data.account(q.getOrDefault("email", "")));
			case "getListCourse": return nearby(num(q.get("vy")), num(q.get("vx")), (int) num(q.get("vlimit")));
			case "searchbyterm": return search(q.getOrDefault("vsrch", ""), (int) num(q.get("vnum")));
			case "recordAsFree": return recordAsFree(a, data.course(q.get("vcourseid")), host.startsWith("www.golfcourses."));
			case "changemail": return changeMail(a, q.getOrDefault("vnewemail", ""));
			case "getKML": return kml(data.course(q.get("vcode")));
			case "reqscorecard": return scorecard(data.course(q.get("vcode")));
			case "postscoredata": return postScore(a, data.course(q.get("vcode")), body);
			case "roundHistory": return history(a, (int) num(q.get("vlimit")));
			case "roundStatisticById": return r == null ? "<DOCUMENT><RCODE>7</RCODE></DOCUMENT>" : stats(a, List.of(r));
			case "roundStatistics": return a == null ? "<DOCUMENT><RCODE>6</RCODE></DOCUMENT>" : stats(a, range(a, q.getOrDefault("vopt", "last5")));
			case "emailRoundRecord": return emailRound(a, r);
			default: return null;
		}
	}

	// ---- accounts and licence ----

	private String emailCheck(String email, String device) {
		if (!email.contains("@") || !email.contains("."))
			return code(7);
		Account a = data.account(email);
		if (a == null) {
			for (Account other : data.accounts)
				if (other.device.equals(device))
					return code(1);
			a = new Account();
			a.email = email;
			a.device = device;
			a.since = LocalDateTime.now().withNano(0).toString();
			data.accounts.add(a);
			mailVerification(a);
		}
		return a.denied ? code(3) : !a.device.equals(device) ? code(2) : licence(a);
	}

	private String appVersion(Account a, String device) {
		if (a == null)
			return code(6);
		if (a.denied || !a.device.equals(device))
			return code(a.denied ? 3 : 2);
		StringBuilder sb = new StringBuilder(licence(a));
		sb.append("<VNUMBER>").append(data.appVersion).append("</VNUMBER><VFEATURES>").append(data.appVersionName)
				.append("</VFEATURES><FREELIMIT>").append(data.freeLimit).append("</FREELIMIT><AVGSCORE>")
				.append(f1(average(a, 18))).append("</AVGSCORE><AVG9SCORE>").append(f1(average(a, 9))).append("</AVG9SCORE>");
		for (String code : a.free) {
			Course c = data.course(code);
			sb.append("<CLUBNAME>").append(c.club).append("</CLUBNAME><COURSENAME>").append(c.name)
					.append("</COURSENAME><COURSECODE>").append(c.code).append("</COURSECODE>");
		}
		return sb.toString();
	}

	/** RCODE and TSTATUS; an unverified account also gets now and the end of its validation window. */
	private String licence(Account a) {
		String s = code(0) + "<TSTATUS>" + a.status + "</TSTATUS>";
		if (a.status == 0)
			s += "<SDATETIME>" + date(LocalDateTime.now()) + "</SDATETIME><VALIDATION>"
					+ date(LocalDateTime.parse(a.since).plusDays(data.validationDays)) + "</VALIDATION>";
		return s;
	}

	/** What the link in the verification email opens: an unverified account becomes a free one. */
	private String verify(Account a) {
		if (a == null)
			return "Unknown email address.";
		if (a.status == 0)
			a.status = 1;
		return "Thank you, " + a.email + " is verified.";
	}

	private String changeMail(Account a, String newEmail) {
		if (a == null || !newEmail.contains("@") || !newEmail.contains(".") || data.account(newEmail) != null)
			return "0";
		a.email = newEmail;
		a.status = 0;
		a.since = LocalDateTime.now().withNano(0).toString();
		mailVerification(a);
		return "1";
	}

	private void mailVerification(Account a) {
		System.out.println("GolfServer: mail to " + a.email + ": please verify your address at https://www.nrange.com/android2/verify.php?email=" + a.email);
	}

	private String recordAsFree(Account a, Course c, boolean plain) {
		boolean ok = a != null && c != null && (a.free.contains(c.code) || a.free.size() < data.freeLimit);
		if (ok && !a.free.contains(c.code))
			a.free.add(c.code);
		if (plain)
			return ok ? "1" : "0";
		return a == null ? code(6) : c == null ? code(7) : code(0) + "<LUCK>" + (ok ? "yes" : "no") + "</LUCK>";
	}

	// ---- courses ----

	private String nearby(double lat, double lon, int limit) {
		List<Course> list = new ArrayList<>(data.courses);
		list.sort(Comparator.comparingDouble(c -> metres(lat, lon, c.lat, c.lon)));
		StringBuilder sb = new StringBuilder("<COURSES>");
		for (Course c : list.subList(0, limit > 0 ? Math.min(limit, list.size()) : list.size()))
			course(sb, c).append("<DISTANCE>").append(f2(metres(lat, lon, c.lat, c.lon) / 1609.344)).append("</DISTANCE></COURSE>");
		return sb.append("</COURSES>").toString();
	}

	/** The app sends spaces as '_'; every word must appear in the club, course name, city or code. */
	private String search(String term, int limit) {
		String[] words = term.replace('_', ' ').toLowerCase(Locale.ROOT).trim().split("\\s+");
		StringBuilder sb = new StringBuilder("<COURSES>");
		int n = 0;
		for (Course c : data.courses) {
			String text = (c.club + " " + c.name + " " + c.city + " " + c.code).toLowerCase(Locale.ROOT);
			boolean all = true;
			for (String w : words)
				all &= text.contains(w);
			if (all && (limit <= 0 || n++ < limit))
				course(sb, c).append("</COURSE>");
		}
		return sb.append("</COURSES>").toString();
	}

	/** NAME is the course and CLUB the club, as CourseDetailsInfo stores them; CODE before LONG. */
	private StringBuilder course(StringBuilder sb, Course c) {
		return sb.append("<COURSE><STATUS>").append(c.status).append("</STATUS><NAME>").append(c.name).append("</NAME><CLUB>")
				.append(c.club).append("</CLUB><STATE>").append(c.city).append("</STATE><CODE>").append(c.code)
				.append("</CODE><LONG>").append(c.lat).append(',').append(c.lon).append("</LONG>");
	}

	/** Per hole a folder with three NAMEs (hole, centre, green); coordinates are lon,lat,alt. */
	private String kml(Course c) {
		if (c == null)
			return null;
		StringBuilder sb = new StringBuilder("<DOCUMENT>");
		for (int i = 0; i < c.holes.size(); i++) {
			Hole h = c.holes.get(i);
			sb.append("<FOLDER><NAME>HOLE ").append(i + 1).append("</NAME><CENTER><NAME>CENTER</NAME><COORDINATES>")
					.append(h.c[1]).append(',').append(h.c[0]).append(",0</COORDINATES></CENTER><GREEN><NAME>GREEN</NAME><COORDINATES>");
			for (int k = 0; k < h.g.length; k += 2)
				sb.append(h.g[k + 1]).append(',').append(h.g[k]).append(",0 ");
			sb.append("</COORDINATES></GREEN></FOLDER>");
		}
		return sb.append("</DOCUMENT>").toString();
	}

	/** TEE-INFO: name, distance, rating, slope, total. HOLE: name, (tee, distance)*, men's par, hcp, ladies' par, hcp. */
	private String scorecard(Course c) {
		if (c == null)
			return null;
		StringBuilder sb = new StringBuilder("<SCORECARD><TOURNEY>no</TOURNEY><TEES>");
		for (Tee t : c.tees) {
			int total = 0;
			for (int d : t.dist)
				total += d;
			sb.append("<TEE-INFO><NAME>").append(t.name).append("</NAME><DISTANCE>").append(total).append("</DISTANCE><RATING>")
					.append(t.rating).append("</RATING><SLOPE>").append((int) t.slope).append("</SLOPE><TOTAL>").append(total).append("</TOTAL></TEE-INFO>");
		}
		sb.append("</TEES><HOLES>");
		for (int i = 0; i < c.holes.size(); i++) {
			Hole h = c.holes.get(i);
			sb.append("<HOLE><NAME>HOLE ").append(i + 1).append("</NAME>");
			for (Tee t : c.tees)
				sb.append("<TEE>").append(t.name).append("</TEE><DIST>").append(t.dist[i]).append("</DIST>");
			sb.append("<MPAR>").append(h.par[0]).append("</MPAR><MHCP>").append(h.hcp[0]).append("</MHCP><LPAR>")
					.append(h.par[1]).append("</LPAR><LHCP>").append(h.hcp[1]).append("</LHCP></HOLE>");
		}
		return sb.append("</HOLES></SCORECARD>").toString();
	}

	// ---- rounds ----

	/** Stores the DOCUMENT that Global.postScoreData sends; pars come from the course (men's or ladies'). */
	private String postScore(Account a, Course c, String body) throws Exception {
		if (a == null || c == null)
			return code(a == null ? 6 : 7);
		Document doc;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(body)));
		} catch (Exception e) {
			return code(7);
		}
		Element root = doc.getDocumentElement();
		boolean men = !"no".equals(text(root, "MAN-SELECTION"));
		Round r = new Round();
		r.code = c.code;
		r.time = LocalDateTime.now().withNano(0);
		r.tee = text(root, "TEE-COLOR");
		r.rating = num(text(root, "RATING"));
		r.slope = num(text(root, "SLOPE"));
		NodeList holes = root.getElementsByTagName("HOLE");
		for (int i = 0; i < holes.getLength(); i++) {
			Element e = (Element) holes.item(i);
			RoundHole h = new RoundHole();
			h.number = (int) num(text(e, "NAME").replaceAll("\\D", ""));
			h.par = h.number >= 1 && h.number <= c.holes.size() ? c.holes.get(h.number - 1).par[men ? 0 : 1] : 0;
			h.score = (int) num(text(e, "SCORE"));
			h.putts = (int) num(text(e, "PUTTS"));
			h.gir = "yes".equals(text(e, "GIR"));
			h.fw = e.getElementsByTagName("FAIRWAY-HIT").getLength() > 0 ? text(e, "FAIRWAY-HIT") : null;
			h.sand = (int) num(text(e, "SAND-SHOTS"));
			h.penalty = (int) num(text(e, "PENALTY"));
			h.drive = (int) num(text(e, "DRIVING-DIST"));
			if (h.score > 0)
				r.holes.add(h);
		}
		if (r.holes.isEmpty())
			return code(7);
		r.id = ++data.lastRoundId;
		a.rounds.add(r);
		return code(0) + "<ROUNDID>" + r.id + "</ROUNDID><SCORE>" + score(r) + "</SCORE><VSPAR>" + vsPar(r) + "</VSPAR>";
	}

	/** Newest first; "<CLUB-NAME>" is the 11 characters RoundsFragment skips; ID closes a round. */
	private String history(Account a, int limit) {
		if (a == null)
			return code(6);
		StringBuilder sb = new StringBuilder("<ROUNDS>");
		for (int i = a.rounds.size() - 1, n = 0; i >= 0 && n < limit; i--, n++) {
			Round r = a.rounds.get(i);
			Course c = data.course(r.code);
			sb.append("<ROUND><CLUB-NAME>").append(c.club).append(" - ").append(c.name).append("</CLUB-NAME><DATE>")
					.append(r.time.toLocalDate()).append("</DATE><SCORE>").append(score(r)).append("</SCORE><VSPAR>")
					.append(vsPar(r)).append("</VSPAR><ID>").append(r.id).append("</ID></ROUND>");
		}
		return sb.append("</ROUNDS>").toString();
	}

	private String emailRound(Account a, Round r) {
		if (r == null)
			return code(a == null ? 6 : 7);
		Course c = data.course(r.code);
		StringBuilder mail = new StringBuilder("Round " + r.id + ", " + c.club + " - " + c.name + ", " + r.time.toLocalDate()
				+ ", tee " + r.tee + ": score " + score(r) + " (" + vsPar(r) + ").");
		for (RoundHole h : r.holes)
			mail.append(" Hole ").append(h.number).append(": ").append(h.score).append(h.par > 0 ? " (par " + h.par + ")" : "").append(',');
		System.out.println("GolfServer: mail to " + a.email + ": " + mail);
		return code(0) + "<EMAIL>" + a.email + "</EMAIL>";
	}

	private Round round(Account a, String id) {
		for (Round r : a.rounds)
			if (String.valueOf(r.id).equals(id))
				return r;
		return null;
	}

	/** lastN: the N newest rounds; all; month and year: rounds of the last 30 or 365 days. */
	private List<Round> range(Account a, String option) {
		List<Round> list = new ArrayList<>();
		LocalDateTime now = LocalDateTime.now();
		for (int i = a.rounds.size() - 1; i >= 0; i--) {
			Round r = a.rounds.get(i);
			boolean in;
			if (option.startsWith("last"))
				in = list.size() < num(option.substring(4));
			else if (option.equals("month") || option.equals("year"))
				in = r.time.isAfter(now.minusDays(option.equals("month") ? 30 : 365));
			else
				in = true;
			if (in)
				list.add(r);
		}
		return list;
	}

	private static int score(Round r) {
		int s = 0;
		for (RoundHole h : r.holes)
			s += h.score;
		return s;
	}

	/** Against the pars of the played holes: "E", "+3" or "-2". */
	private static String vsPar(Round r) {
		int d = 0;
		for (RoundHole h : r.holes)
			d += h.par > 0 ? h.score - h.par : 0;
		return d == 0 ? "E" : d > 0 ? "+" + d : String.valueOf(d);
	}

	/** Average score of the rounds with exactly that many holes played. */
	private static double average(Account a, int holes) {
		double sum = 0;
		int n = 0;
		for (Round r : a.rounds)
			if (r.holes.size() == holes) {
				sum += score(r);
				n++;
			}
		return n == 0 ? 0 : sum / n;
	}

	// ---- statistics ----

	/** What StatisticsGraphFragment and StatsFragment read, over the holes of the given rounds. */
	private String stats(Account a, List<Round> rounds) {
		int holes = 0, withPar = 0, gir = 0, putts = 0, girPutts = 0, fwHoles = 0, drives = 0, driveSum = 0;
		int[] byDiff = new int[5], parCount = new int[6], parSum = new int[6], fw = new int[3];
		for (Round r : rounds)
			for (RoundHole h : r.holes) {
				holes++;
				putts += h.putts;
				if (h.gir) {
					gir++;
					girPutts += h.putts;
				}
				if (h.par > 0) {
					withPar++;
					byDiff[Math.max(0, Math.min(4, h.score - h.par + 2))]++;
					if (h.par >= 3 && h.par <= 5) {
						parCount[h.par]++;
						parSum[h.par] += h.score;
					}
				}
				int f = h.fw == null ? -1 : List.of("yes", "no-l", "no-r").indexOf(h.fw);
				if (f >= 0) {
					fwHoles++;
					fw[f]++;
				}
				if (h.drive > 0) {
					drives++;
					driveSum += h.drive;
				}
			}
		StringBuilder sb = new StringBuilder("<DOCUMENT><ROUNDS>").append(rounds.size()).append("</ROUNDS><HANDICAP-INDEX>")
				.append(handicapIndex(a)).append("</HANDICAP-INDEX>");
		String[] names = {"EAGLES", "BIRDIES", "PAR", "BOGEYS", "DOUBLEBOGEYS"};
		for (int i = 0; i < 5; i++)
			tag(sb, names[i], f1(ratio(byDiff[i], withPar)) + "%");
		for (int p = 3; p <= 5; p++)
			tag(sb, "PAR" + p, f2(parCount[p] == 0 ? 0 : (double) parSum[p] / parCount[p]));
		tag(sb, "GIR", f1(ratio(gir, holes)));
		tag(sb, "FAIRWAYS", f1(ratio(fw[0], fwHoles)) + "," + f1(ratio(fw[1], fwHoles)) + "," + f1(ratio(fw[2], fwHoles)));
		tag(sb, "AVGPUTTS-PER-HOLE", f2(holes == 0 ? 0 : (double) putts / holes));
		tag(sb, "AVGPUTTS-PER-GIR", f2(gir == 0 ? 0 : (double) girPutts / gir));
		tag(sb, "AVGDRIVING", f1(drives == 0 ? 0 : (double) driveSum / drives));
		return sb.append("</DOCUMENT>").toString();
	}

	/** World Handicap System, simplified: from the differentials of the last 20 18-hole rounds; "NH" below 3. */
	private String handicapIndex(Account a) {
		List<Double> diffs = new ArrayList<>();
		for (int i = a.rounds.size() - 1; i >= 0 && diffs.size() < 20; i--) {
			Round r = a.rounds.get(i);
			if (r.holes.size() == 18 && r.rating > 0 && r.slope > 0)
				diffs.add((score(r) - r.rating) * 113 / r.slope);
		}
		int n = diffs.size();
		if (n < 3)
			return "NH";
		int[] use = {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 6, 6, 7, 8};
		double adjust = n == 3 ? -2 : n == 4 || n == 6 ? -1 : 0;
		diffs.sort(null);
		double sum = 0;
		for (int i = 0; i < use[n]; i++)
			sum += diffs.get(i);
		return f1(sum / use[n] + adjust);
	}

	// ---- helpers ----

	private static String code(int code) {
		return "<RCODE>" + code + "</RCODE>";
	}

	private static void tag(StringBuilder sb, String name, String value) {
		sb.append('<').append(name).append('>').append(value).append("</").append(name).append('>');
	}

	private static String text(Element e, String tag) {
		NodeList l = e.getElementsByTagName(tag);
		return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static double ratio(int part, int whole) {
		return whole == 0 ? 0 : 100.0 * part / whole;
	}

	private static String f1(double v) {
		return String.format(Locale.US, "%.1f", v);
	}

	private static String f2(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	/** Comma-terminated year,month,day,hour,minute,second, as getResponseCode splits it. */
	private static String date(LocalDateTime t) {
		return t.getYear() + "," + t.getMonthValue() + "," + t.getDayOfMonth() + "," + t.getHour() + "," + t.getMinute() + "," + t.getSecond() + ",";
	}

	private static double metres(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371008.8 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}
}
