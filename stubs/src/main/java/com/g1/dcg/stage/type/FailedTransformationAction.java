// Stand-in for the host's enum of what to do when a value cannot be converted.
package com.g1.dcg.stage.type;

public enum FailedTransformationAction
{
    /** The conversion raises TypeConverterException, which fails the dataflow. */
    FailDataflow
}
