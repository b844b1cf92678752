/*
 * The writers test only Append and CreateOrOverwrite, so Insert is whatever remains.
 */
package com.pb.spectrum.edi.spreadsheet;

public enum WriteMode {
	Append ,
	Insert ,
	CreateOrOverwrite 
}
