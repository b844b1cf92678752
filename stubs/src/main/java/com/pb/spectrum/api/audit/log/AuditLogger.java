// Stand-in for the host's audit log: its levels name how an audited event is logged.
package com.pb.spectrum.api.audit.log;

public class AuditLogger
{
    public enum Level
    {
        INFO
    }
}
