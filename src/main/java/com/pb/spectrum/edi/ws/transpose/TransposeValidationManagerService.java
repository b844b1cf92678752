/*
 * Declares a web service that merges a list of column type names into one type able to hold them
 * all, or into an incompatible marker.
 */
package com.pb.spectrum.edi.ws.transpose;

import com.pb.spectrum.edi.ws.transpose.impl.TypeCompatibilityException;

import java.util.List;

import javax.jws.WebService;

@WebService
public interface TransposeValidationManagerService {
    String getTransposedColumnType(List<String> typesList) throws TypeCompatibilityException;
    String checkCompatibletype(String compatibleType, String type) throws TypeCompatibilityException;

}
