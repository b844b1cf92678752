/*
 * Lists the six comparison operators a query condition can use, each holding the SQL symbol that
 * getOperator returns.
 */
package com.pb.spectrum.edi.stages.querycache;

import javax.xml.bind.annotation.XmlType;

/**
 *Enum represents the query operator values.
 */
@XmlType(name = "QueryOperator")
public enum QueryOperator
{
    EQUAL("="),
    NOTEQUAL("!="),
    GREATER(">"),
    GREATERTHANEQUALTO(">="),
    LESSER("<"),
    LESSERTHANEQUALTO("<=");

    private String operator = "=";

    QueryOperator(String operator)
    {
        this.operator = operator;
    }

    public String getOperator(){
        return operator;
    }
}
