package com.pb.spectrum.edi.common.datasource;

import java.util.Objects;

/**
 * An item found browsing a data source: its url (/schema/folder/entity, the name), the label shown and its
 * type (see {@link DataSourceItemTypes}).
 */
public class DataSourceItem {
	private String name;
	private String label;
	private int type;

	public DataSourceItem() {
	}

	public DataSourceItem(String name, String label, int type) {
		this.name = name;
		this.label = label;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DataSourceItem)) {
			return false;
		}
		DataSourceItem that = (DataSourceItem) o;
		return type == that.type && Objects.equals(name, that.name)
				&& Objects.equals(label, that.label);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, label, type);
	}

	@Override
	public String toString() {
		return name;
	}
}
