/*
 * Finds one type name that can hold the values of several column types, for example when columns
 * are transposed into one. getTransposedColumnType folds the list from left to right, passing the
 * running result and the next type to checkCompatibletype. That method keeps equal types and
 * widens integer to long, double or bigdecimal, and long to double or bigdecimal. Any type paired
 * with "string" becomes "string"; other pairs yield INCOMPATIBLE_TYPE.
 */
package com.pb.spectrum.edi.ws.transpose.impl;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.edi.ws.transpose.TransposeValidationManagerService;

import java.util.List;

import javax.jws.WebService;

@Manager
@WebService(serviceName = "TransposeValidationManagerService",
        portName = "TransposeRuntimeManagerServicePortType",
        endpointInterface = "com.pb.spectrum.edi.ws.transpose.TransposeValidationManagerService")
public class TransposeValidationManagerServiceImpl implements TransposeValidationManagerService {

    /**
     * Marker returned when no listed type can hold both inputs; it is also accepted as an input,
     * and only "string" can replace it.
     */
    public static final String INCOMPATIBLE_TYPE = "incompatibleType";

    @Override
    public String getTransposedColumnType(List<String> typesList) throws TypeCompatibilityException {
        // The first type seeds the fold, so an empty list throws IndexOutOfBoundsException from
        // get(0), and a one-element list is returned as is with no null check. Example: integer,
        // long, double gives long after the second step and double after the third.
        String compatibleType = typesList.get(0);
        for(int i = 1; i < typesList.size(); i++){
            compatibleType = checkCompatibletype(compatibleType, typesList.get(i));
        }
        return compatibleType;
    }

    @Override
    public String checkCompatibletype(String compatibleType, String type) throws TypeCompatibilityException {
        // Both arguments must be non-null; otherwise the else branch throws
        // TypeCompatibilityException.
        if(compatibleType != null && type != null) {
            if(compatibleType.equals(type)) {
                return compatibleType;
            }
            // Widen the running type so it can hold both; unrelated types become INCOMPATIBLE_TYPE
            switch (compatibleType) {
                // String absorbs every other type, so the running type stays "string".
                case "string" :
                    break;
                // Example: bigdecimal with integer or long stays bigdecimal, with string becomes
                // string, and with double, a date or time type or anything else becomes
                // INCOMPATIBLE_TYPE.
                case "bigdecimal" :
                    if(type.equals("string")){
                        compatibleType = type;
                        break;
                        }
                    else if(type.equals("integer") || type.equals("long")){
                        break;
                    }
                    else{
                        compatibleType = INCOMPATIBLE_TYPE;
                    }
                    break;
                case "datetime" :
                    if(type.equals("string")){
                        compatibleType = type;
                    }
                    else {
                        compatibleType = INCOMPATIBLE_TYPE;
                    }
                    break;
                case "date" :
                    if(type.equals("string")){
                        compatibleType = type;
                    }
                    else{
                        compatibleType = INCOMPATIBLE_TYPE;
                    }
                    break;
                case "time" :
                    if(type.equals("string")){
                        compatibleType = type;
                    }
                    else{
                        compatibleType = INCOMPATIBLE_TYPE;
                    }
                    break;
                // Integer takes on the wider type it meets; any date or time type makes it
                // INCOMPATIBLE_TYPE.
                case "integer" :
                    if(type.equals("long") || type.equals("double") || type.equals("bigdecimal") ||
                       type.equals("string")){
                        compatibleType = type;
                    }
                    else{
                        compatibleType = INCOMPATIBLE_TYPE;
                    }
                    break;
                case "long" :
                    if(type.equals("double") || type.equals("bigdecimal") || type.equals("string")){
                        compatibleType = type;
                    }
                    else if(type.equals("integer")){
                        break;
                    }
                    else{
                        compatibleType = INCOMPATIBLE_TYPE;
                    }
                    break;
                case "double" :
                    if(type.equals("string")){
                        compatibleType = type;
                        }
                    else if(type.equals("integer") || type.equals("long")){
                        break;
                    }
                    else{
                        compatibleType = INCOMPATIBLE_TYPE;
                    }
                    break;
                // Once incompatible, the fold stays so unless a later type is "string"; example:
                // date, integer, string gives INCOMPATIBLE_TYPE and then "string".
                case INCOMPATIBLE_TYPE :
                    if(type.equals("string")){
                        compatibleType = "string";
                    }
                    break;
                // An unrecognised running type can only become "string" or INCOMPATIBLE_TYPE here,
                // because equal types have already returned above.
                default :
                    compatibleType = type.equals("string") ? type : INCOMPATIBLE_TYPE;
                    break;
            }
            return compatibleType;
        }
        else{
            throw new TypeCompatibilityException("Data type can not be null");
        }
    }
}
