/*
 * Jackson mixin that registers the settings under the type name TimeDim and exposes its time
 * dimension configuration field as a property.
 */
package com.pb.spectrum.edi.stages.timedimension;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

/**
 * Mixin class for Jackson Configuration .
 * 
 */
@JsonTypeName("TimeDim")
public abstract class TimeDimensionSettingsMixin {
	@JsonProperty
	private TimeDimensionConfiguration timeDimensionConfiguration;
}
