/*
 * Reads the server's tariff tree of groups, entries and sub entries and answers questions about it
 * by integer ids. A group id is its position in the group list; entry and sub entry ids are
 * positions in flat lists that index() builds on first use by walking all groups in order. Callers
 * go from a group id to its entry ids, from an entry id to its sub entry ids, and then read name,
 * price, zone, props, info or ticket by sub entry id.
 */
package de.talnolor.data;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The tariff of a connection or location as the server sends it: groups of entries of sub entries
 * (the tariffs), addressed by ids, plus the tickets that the tariffs refer to by key.
 */
public class TariffData {
    private List<Group> groups;
    private TariffInfo tariffInfo;
    private Map<String, Ticket> tickets;
    private List<String> notes;
    /**
     * Transient, so reading from JSON leaves these null and the first index() call fills them.
     */
    private transient List<Entry> entries;
    private transient List<SubEntry> subEntries;

    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    /**
     * Group ids are plain positions, so i comes back unchanged.
     */
    public int getGroupId(int i) {
        return i;
    }

    public Hashtable<String, String> getGroupProps(int groupId) {
        return groups.get(groupId).props;
    }

    public String getGroupKey(int groupId) {
        return groups.get(groupId).key;
    }

    public int getEntryCount(int groupId) {
        return groups.get(groupId).entries.size();
    }

    public int getEntryId(int groupId, int i) {
        // Maps the group's i-th entry to its place in the flat list; with groups of 2 and 3
        // entries, the second group's first entry gets id 2. indexOf matches by identity, since
        // Entry doesn't override equals.
        return index().entries.indexOf(groups.get(groupId).entries.get(i));
    }

    public int getSubEntryCount(int entryId) {
        return index().entries.get(entryId).subEntries.size();
    }

    public int getSubEntryId(int entryId, int i) {
        // The entries field is filled by now, because index() on the left is evaluated before the
        // argument.
        return index().subEntries.indexOf(entries.get(entryId).subEntries.get(i));
    }

    public Hashtable<String, String> getEntryProps(int subEntryId) {
        return index().subEntries.get(subEntryId).props;
    }

    public String getEntryName(int subEntryId) {
        return index().subEntries.get(subEntryId).name;
    }

    /**
     * The price in cents.
     */
    public int getEntryLevel(int subEntryId) {
        return index().subEntries.get(subEntryId).level;
    }

    public String getEntryZone(int subEntryId) {
        return index().subEntries.get(subEntryId).zone;
    }

    public TariffInfo getTariffInfo() {
        return tariffInfo;
    }

    public TariffInfo getEntryTariffInfo(int subEntryId) {
        return index().subEntries.get(subEntryId).tariffInfo;
    }

    public Ticket getTicket(String key) {
        // Null for a null key or when the server sent no tickets.
        return key == null || tickets == null ? null : tickets.get(key);
    }

    public Ticket getEntryTicket(int subEntryId) {
        return getTicket(index().subEntries.get(subEntryId).ticket);
    }

    public List<String> getNotes() {
        return notes;
    }

    private TariffData index() {
        // Built once per object; with no setters the groups don't change, so the flat ids stay
        // valid.
        if (entries == null) {
            entries = new ArrayList<>();
            subEntries = new ArrayList<>();
            for (Group group : groups) {
                for (Entry entry : group.entries) {
                    entries.add(entry);
                    subEntries.addAll(entry.subEntries);
                }
            }
        }
        return this;
    }

    private static class Group {
        String key;
        Hashtable<String, String> props;
        List<Entry> entries;
    }

    private static class Entry {
        List<SubEntry> subEntries;
    }

    private static class SubEntry {
        String name;
        int level;
        String zone;
        Hashtable<String, String> props;
        TariffInfo tariffInfo;
        String ticket;
    }
}
