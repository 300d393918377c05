package com.obnero.deploy.sam.log;

/**
 * Describes one column of a log table: a label for people, the column name, the Java type of its
 * values, the SQL type used by JDBCDatabase and a display width in characters.
 */
public class Field {
	public String label;
	public String name;
	public Class javaType;
	public String jdbcType;
	public int displayWidth;

public Field(String label, String name, Class javaType, String jdbcType, int displayWidth) {
	this.label = label;
	this.name = name;
	this.javaType = javaType;
	this.jdbcType = jdbcType;
	this.displayWidth = displayWidth;
}
}
