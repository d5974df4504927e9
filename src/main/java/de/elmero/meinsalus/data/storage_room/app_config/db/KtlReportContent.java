package de.elmero.meinsalus.data.storage_room.app_config.db;

import de.elmero.meinsalus.data.storage_room.weekly_reports.WeeklyReport;
import de.elmero.meinsalus.home.weekly_reports.report_ktl.KtlReportOptionCount;

import java.util.List;

/**
 * Body of a KTL report, in the form of the other reports: type, week bounds in seconds, entries.
 */
public class KtlReportContent {
    private final String type = "ktl";
    private final long from;
    private final long to;
    private final List<KtlReportOptionCount> entries;

    public KtlReportContent(WeeklyReport report, List<KtlReportOptionCount> options) {
        this.from = report.fromTime == null ? 0 : report.fromTime.getTimeInMillis() / 1000;
        this.to = report.toTime == null ? 0 : report.toTime.getTimeInMillis() / 1000;
        this.entries = options;
    }
}
