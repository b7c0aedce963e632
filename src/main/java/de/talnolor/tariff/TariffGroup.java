/*
 * Plain holder for one tariff group: its caption name, an optional remark, its entries and the key
 * used to choose the group's icon. The entries list is kept by reference, not copied.
 */
package de.talnolor.tariff;

import java.util.List;

public class TariffGroup {
    private final String name;
    private final String remark;
    private final List<TariffEntry> entries;
	private final String groupKey;

    public TariffGroup(String name, String remark, List<TariffEntry> entries, String groupKey) {
        this.name = name;
        this.remark = remark;
        this.entries = entries;
		this.groupKey = groupKey;
    }

    public String getName() {
        return name;
    }

    public String getRemark() { return remark; }

    public List<TariffEntry> getEntries() {
        return entries;
    }

	public String getGroupKey() { return groupKey; }
}
