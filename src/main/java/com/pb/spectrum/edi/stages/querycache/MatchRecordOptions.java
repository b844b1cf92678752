/*
 * Choices for which matching cache rows are used: every match, only the first, or only the last.
 */
package com.pb.spectrum.edi.stages.querycache;

import javax.xml.bind.annotation.XmlType;

/**
 * Matched Records Options
 *
 */
@XmlType(name = "MatchRecordOptions")
public enum MatchRecordOptions {
    ALL_MATCHED_RECORDS, FIRST_MATCHED_RECORDS, LAST_MATCHED_RECORDS
}
