package com.pb.spectrum.edi.managers.ws.rest;

import com.pb.spectrum.platform.server.runtime.api.datasource.jdbc.DataSourceItem;

import java.util.Objects;
import java.util.Set;

/**
 * A node of a JDBC data source's tree (schema, entity type or entity): the item's path (the name), its label
 * and the nodes under it. Nodes are the same when their paths are.
 */
public class DataSourceItemNode {
	private String name;
	private String label;
	private Set<DataSourceItemNode> children;

	public DataSourceItemNode(DataSourceItem item) {
		this.name = item.getName();
		this.label = item.getLabel();
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public Set<DataSourceItemNode> getChildren() {
		return children;
	}

	public void setChildren(Set<DataSourceItemNode> children) {
		this.children = children;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DataSourceItemNode && Objects.equals(name, ((DataSourceItemNode) o).name);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(name);
	}
}
