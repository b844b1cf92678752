/*
 * Mutable holder for one tag's schema facts: its field count, whether it becomes a list field, and
 * the name used for output. The only constructor sets all three, so the zero and true defaults
 * below are overwritten on creation.
 */
package com.pb.spectrum.edi.variableformat.schema;

public class SimpleSchemaMetadata
{
  private int fieldsCount = 0;
  private boolean isList = true;
  private String outputName;

  public SimpleSchemaMetadata(int fieldsCount, boolean isList, String outputName)
  {
    this.fieldsCount = fieldsCount;
    this.isList = isList;
    this.outputName = outputName;
  }

  public int getFieldsCount()
  {
    return fieldsCount;
  }

  public void setFieldsCount(int fieldsCount)
  {
    this.fieldsCount = fieldsCount;
  }

  public boolean isList()
  {
    return isList;
  }

  public void setList(boolean isList)
  {
    this.isList = isList;
  }

  public String getOutputName()
  {
    return outputName;
  }

  public void setOutputName(String outputName)
  {
    this.outputName = outputName;
  }
}
