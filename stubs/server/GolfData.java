// Stand-in for the app's web server: its data (accounts, courses, posted rounds), read from golf-data.json.
package server;

import com.google.gson.Gson;

import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * What the server knows: the app's current version, the free-course limit, the validation window,
 * the accounts (with their free courses and posted rounds) and the courses. Rounds and every other
 * change are kept in memory only.
 */
public class GolfData {

	public int appVersion;
	public String appVersionName;
	public int freeLimit;
	public int validationDays;
	public List<Account> accounts = new ArrayList<>();
	public List<Course> courses = new ArrayList<>();
	public transient int lastRoundId;

	/** One user: status 0 unverified, 1 free (2, subscriber, is never given out). */
	public static class Account {
		public String email;
		public String device;
		public int status;
		/** Start of the validation window: sign-up or the last email change. */
		public String since;
		public List<String> free = new ArrayList<>();
		public boolean denied;
		public transient List<Round> rounds = new ArrayList<>();
	}

	public static class Course {
		public String code, club, name, city, status;
		public double lat, lon;
		public List<Hole> holes;
		public List<Tee> tees;
	}

	/** c: green centre (lat, lon); g: green outline, lat/lon pairs, front first; par and hcp: men's, ladies'. */
	public static class Hole {
		public double[] c, g;
		public int[] par, hcp;
	}

	public static class Tee {
		public String name;
		public double rating, slope;
		public int[] dist;
	}

	public static class Round {
		public int id;
		public String code, tee;
		public LocalDateTime time;
		public double rating, slope;
		public List<RoundHole> holes = new ArrayList<>();
	}

	/** fw: yes, no, no-l, no-r or null. par is 0 when the course gives none. */
	public static class RoundHole {
		public int number, par, score, putts, sand, penalty, drive;
		public boolean gir;
		public String fw;
	}

	public static GolfData load(String file) throws IOException {
		try (FileReader reader = new FileReader(file, StandardCharsets.UTF_8)) {
			return new Gson().fromJson(reader, GolfData.class);
		}
	}

	public Account account(String email) {
		for (Account a : accounts)
			if (a.email.equalsIgnoreCase(email))
				return a;
		return null;
	}

	public Course course(String code) {
		for (Course c : courses)
			if (c.code.equals(code))
				return c;
		return null;
	}
}
