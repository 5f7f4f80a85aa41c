/*
 * Keeps running totals of client and server data use in the DataUsageLogger SharedPreferences
 * file, split into a bucket for the current month and one bucket per day. update pulls session
 * totals from BrowserClient, adds only what has grown since its previous call, and caches figures
 * for the getters. querySummary and queryDetails later scan the per-day keys for a date range and
 * return JSON text. The last flushed session values live in the one shared instance, so the
 * increments are only correct when calls go through getInstance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataUsageLogger {
    private static DataUsageLogger instance = null;

    private long clientUsedSession = 0;
    private long monthUsageDelta = 0;
    private long monthServerTotal = 0;

    /**
     * Session totals as of the previous update; the next update subtracts them to find the
     * increase.
     */
    private long mServerUsedSessionFlushed = 0;
    private long mDataUsedSessionFlushed = 0;

    public static DataUsageLogger getInstance(){
        if (instance == null)
            instance = new DataUsageLogger();

        return instance;
    }

	// Migrates the previous integer (32-bit) monthly values to long.
	private void migrateLegacyPrefs() {
		SharedPreferences sp = LemonUtilities.getApplicationContext().getSharedPreferences("DataUsageLogger", Context.MODE_PRIVATE);
		long current_month_v2 = sp.getLong("log_data_client_used_this_month_long", -1);
		// A value of -1 means the long key was never written. update writes that key on every
		// call, so this copy runs only before the first update. Int values of zero or less are not
		// copied, and later reads then default to 0.
		if (current_month_v2 == -1) {
			Editor editor = sp.edit();
			int current_month_client = sp.getInt("log_data_client_used_this_month", 0);
			int current_month_server = sp.getInt("log_data_server_used_this_month", 0);
			if (current_month_client > 0)
				editor.putLong("log_data_client_used_this_month_long", current_month_client);
			if (current_month_server > 0)
				editor.putLong("log_data_server_used_this_month_long", current_month_server);
			editor.apply();
		}
	}

    public void update() {
		// Runs first because apply updates the in-memory preferences at once, so the month reads
		// below already see the migrated long values.
		migrateLegacyPrefs();

        this.clientUsedSession = BrowserClient.getInstance().getClientDataUsage();
        long serverUsedSession = BrowserClient.getInstance().getServerDataUsage();

        // The increase since the last update; a session total of 0 or less counts as no increase.
        // For example, flushed 1000 and session 1500 give 500, and an immediate second call gives
        // 0.
        long dataUsedIncreased = this.clientUsedSession > 0 ? this.clientUsedSession - this.mDataUsedSessionFlushed : 0;
        long serverIncreased = serverUsedSession > 0 ? serverUsedSession - this.mServerUsedSessionFlushed : 0;

        Context context = LemonUtilities.getApplicationContext();
        SharedPreferences sharedPref = context.getSharedPreferences("DataUsageLogger", Context.MODE_PRIVATE);

        // log_month holds Calendar.MONTH (0 to 11), and log_date holds the yyyy-MM-dd date of the
        // last update. The defaults -1 and empty never match, so the first run starts fresh
        // buckets.
        int logMonth = sharedPref.getInt("log_month", -1);
        String logDate = sharedPref.getString("log_date", "");
        long logDataClientUsedMonth = 0;
        long logDataServerUsedMonth = 0;
        long logDataClientUsedDate = 0;
        long logDataServerUsedDate = 0;

        Calendar cal = Calendar.getInstance();
        // In the same month the increase is added to the stored total. A new month restarts from
        // the increase alone, and the old month total is overwritten, not kept.
        if(logMonth == cal.get(Calendar.MONTH)){
            logDataClientUsedMonth = sharedPref.getLong("log_data_client_used_this_month_long", 0);
            logDataServerUsedMonth = sharedPref.getLong("log_data_server_used_this_month_long", 0);
            logDataClientUsedMonth += dataUsedIncreased;
            logDataServerUsedMonth += serverIncreased;
        }else {
            logDataClientUsedMonth = dataUsedIncreased;
            logDataServerUsedMonth = serverIncreased;

        }
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(cal.getTime());
        // Each date has its own key, so a new day starts a new key while earlier days' keys remain
        // for the queries.
        if(logDate.equalsIgnoreCase(date)){
            logDataClientUsedDate = sharedPref.getLong("log_data_client_used_date_" + date, 0);
            logDataServerUsedDate = sharedPref.getLong("log_data_server_used_date_" + date, 0);
            logDataClientUsedDate += dataUsedIncreased;
            logDataServerUsedDate += serverIncreased;
        }else{
            logDataClientUsedDate = dataUsedIncreased;
            logDataServerUsedDate = serverIncreased;
        }

        DebugLog.verbose("DataUsageLogger", "serverUsedSession=" + serverUsedSession+ " clientUsedSession=" + this.clientUsedSession);
        DebugLog.verbose("DataUsageLogger", " mServerUsedSessionnFlushed=" + this.mServerUsedSessionFlushed+ " mDataUsedSessionFlushed=" + this.mDataUsedSessionFlushed);

        DebugLog.verbose("DataUsageLogger", " serverIncreased=" + serverIncreased + " clientIncreased=" + dataUsedIncreased);
        DebugLog.verbose("DataUsageLogger", " logDataServerUsedMonth=" + logDataServerUsedMonth + " logDataClientUsedMonth=" + logDataClientUsedMonth);

        DebugLog.verbose("DataUsageLogger", " logDataServerUsedDate=" + logDataServerUsedDate + " logDataClientUsedDate=" + logDataClientUsedDate + " date=" + date);

        // Remembers the session totals so the next update counts only what arrives after this one.
        this.mDataUsedSessionFlushed = this.clientUsedSession;
        this.mServerUsedSessionFlushed = serverUsedSession;

        // Server month total minus client month total; for example, 5000 server bytes and 2000
        // client bytes give 3000.
        this.monthUsageDelta = logDataServerUsedMonth - logDataClientUsedMonth;
        this.monthServerTotal = logDataServerUsedMonth;

        // Writes the current month index and date along with the new totals, which lets the next
        // call recognise the same month or day.
        Editor editor = sharedPref.edit();
        editor.putInt("log_month", cal.get(Calendar.MONTH));
        editor.putLong("log_data_client_used_this_month_long", logDataClientUsedMonth);
        editor.putLong("log_data_server_used_this_month_long", logDataServerUsedMonth);
        editor.putString("log_date", date);
        editor.putLong("log_data_client_used_date_" + date, logDataClientUsedDate);
        editor.putLong("log_data_server_used_date_" + date, logDataServerUsedDate);
        editor.apply();
    }

    public long getClientUsedSession() {
        return this.clientUsedSession;
    }
    public long getMonthUsageDelta() {
        return this.monthUsageDelta;
    }

    public long getMonthServerTotal() {
        return this.monthServerTotal;
    }

    /**
     * Both bounds are inclusive, and a null bound leaves that side open. The parsed date is
     * midnight, so a day equal to startDate passes. A key suffix that does not parse is excluded.
     */
    private static boolean isDateInRange(String dateString, Date startDate, Date endDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date = null;
        try {
            date = formatter.parse(dateString);
            if (startDate != null && date.before(startDate)) {
                return false;
            }
            if (endDate != null && date.after(endDate)) {
                return false;
            }
        } catch (ParseException ex) {
            return false;
        }
        return true;
    }

    /**
     * Sums every day in range: DownloadBytes from the client keys, and OriginalBytes from the
     * server key of the same date, or 0 if that key is missing. Only client keys drive the scan,
     * so a date with only a server key is skipped. With no days in range, both totals are 0.
     */
    public String querySummary(Date startDate, Date endDate) {
        DebugLog.verbose("DataUsageLogger", "querySummaryFrom startDate=" + startDate + " endDate=" + endDate);

        Context context = LemonUtilities.getApplicationContext();
        SharedPreferences sharedPref = context.getSharedPreferences("DataUsageLogger", Context.MODE_PRIVATE);
        Map<String, ?> allEntries = sharedPref.getAll();
        long dataDownloadBytes = 0;
        long dataOriginalBytes = 0;

        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            if (entry.getKey().startsWith("log_data_client_used_date_")) {
                String startString = "log_data_client_used_date_";
                // startsWith has already placed the prefix at index 0, so this keeps the
                // yyyy-MM-dd text after it.
                String date = entry.getKey().substring(entry.getKey().indexOf(startString) + startString.length());
                if (DataUsageLogger.isDateInRange(date, startDate, endDate)) {
                    // The stored value is a Long, so its text parses back exactly.
                    long downloadBytes = Long.parseLong(entry.getValue().toString());
                    long originalBytes = sharedPref.getLong ("log_data_server_used_date_" + date, 0);
                    dataDownloadBytes  += downloadBytes;
                    dataOriginalBytes  += originalBytes;
                }
            }
        }

        JSONObject data = new JSONObject();
        try {
            data.put("OriginalBytes", dataOriginalBytes);
            data.put("DownloadBytes", dataDownloadBytes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DebugLog.verbose("DataUsageLogger", "querySummaryFrom=" + data.toString());
        return data.toString();
    }

    /**
     * Emits one object per day in range, holding Date, OriginalBytes and DownloadBytes. Nothing
     * sorts the entries, so the array follows the order of the map that getAll returns.
     */
    public String queryDetails(Date startDate, Date endDate) {
        DebugLog.verbose("DataUsageLogger", "queryDetailsFrom startDate=" + startDate + " endDate=" + endDate);

        JSONArray datas = new JSONArray();
        Context context = LemonUtilities.getApplicationContext();
        SharedPreferences sharedPref = context.getSharedPreferences("DataUsageLogger", Context.MODE_PRIVATE);
        Map<String, ?> allEntries = sharedPref.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            if (entry.getKey().startsWith("log_data_client_used_date_")) {
                String startString = "log_data_client_used_date_";
                String date = entry.getKey().substring(entry.getKey().indexOf(startString) + startString.length());
                if (DataUsageLogger.isDateInRange(date, startDate, endDate)) {
                    long downloadBytes = Long.parseLong(entry.getValue().toString());
                    long originalBytes = sharedPref.getLong ("log_data_server_used_date_" + date, 0);

                    JSONObject data = new JSONObject();
                    try {
                        data.put("Date", date);
                        data.put("OriginalBytes", originalBytes);
                        data.put("DownloadBytes", downloadBytes);
                        datas.put(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        DebugLog.verbose("DataUsageLogger", "queryDetailsFrom=" + datas.toString());
        return datas.toString();
    }
}
