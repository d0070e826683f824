// Stands in for the system calendar provider (CalendarContract), which Robolectric does not have.
package stubs.calendar

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract

/**
 * Events and Reminders kept in memory, by the CalendarContract URIs (`content://com.android.calendar/
 * events`, `.../reminders`, each optionally with an appended row id). Register it in a test with
 * `Robolectric.setupContentProvider(CalendarStandIn::class.java, CalendarContract.AUTHORITY)`.
 *
 * insert keeps the values as given and answers the row URI (the `_id` given, or the next free one);
 * query answers every row of the table (or the one row of an id URI) with every column seen;
 * delete removes the row of an id URI (or the rows whose `_id`/`event_id` equals the selection
 * argument, or all rows when there is no selection) and, like the system provider, the reminders
 * of a deleted event. An unknown table answers null / 0.
 */
class CalendarStandIn : ContentProvider() {

    /** Rows by table ("events", "reminders"), each a column -> value map with "_id". */
    val tables = mapOf("events" to mutableListOf<MutableMap<String, Any?>>(), "reminders" to mutableListOf())
    private var nextId = 1L

    override fun onCreate() = true

    override fun getType(uri: Uri): String? = null

    private fun table(uri: Uri) = tables[uri.pathSegments.firstOrNull()]

    private fun rows(uri: Uri, selection: String?, args: Array<out String>?): List<MutableMap<String, Any?>> {
        val rows = table(uri) ?: return emptyList()
        val id = uri.pathSegments.getOrNull(1)?.toLongOrNull()
        return when {
            id != null -> rows.filter { it["_id"] == id }
            selection == null -> rows.toList()
            else -> {
                // Only a `column = ?` selection with the first argument works here; the system
                // provider applies the whole selection as SQL.
                val column = selection.substringBefore('=').trim()
                rows.filter { it[column]?.toString() == args?.firstOrNull() }
            }
        }
    }

    @Synchronized
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val rows = table(uri) ?: return null
        val row = mutableMapOf<String, Any?>()
        values?.keySet()?.forEach { row[it] = values.get(it) }
        val id = (row["_id"] as? Number)?.toLong() ?: nextId
        nextId = maxOf(nextId, id + 1)
        row["_id"] = id
        rows.add(row)
        return ContentUris.withAppendedId(uri.buildUpon().path(uri.pathSegments.first()).build(), id)
    }

    @Synchronized
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor? {
        if (table(uri) == null) return null
        // The sort argument is ignored and rows keep insertion order; the system provider sorts by
        // it.
        val found = rows(uri, selection, args)
        val columns = projection?.toList() ?: (listOf("_id") + found.flatMap { it.keys }.distinct().filter { it != "_id" })
        val cursor = MatrixCursor(columns.toTypedArray())
        found.forEach { row -> cursor.addRow(columns.map { row[it] }) }
        return cursor
    }

    @Synchronized
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int {
        val rows = table(uri) ?: return 0
        val gone = rows(uri, selection, args)
        rows.removeAll { row -> gone.any { it === row } }
        if (rows === tables["events"]) {
            val ids = gone.map { it["_id"] }
            tables.getValue("reminders").removeAll { it[CalendarContract.Reminders.EVENT_ID] in ids }
        }
        return gone.size
    }

    @Synchronized
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int {
        val found = rows(uri, selection, args)
        found.forEach { row -> values?.keySet()?.forEach { row[it] = values.get(it) } }
        return found.size
    }
}
