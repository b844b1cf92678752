// Stand-in for the host's field of the Transposer: a field to turn into rows, and whether the input row
// loses it.
package com.pb.spectrum.iosdk.datasource;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "field")
public class TransposeField extends Field
{
    private static final long serialVersionUID = 1L;

    private boolean deleteFromDatamap;

    public boolean isDeleteFromDatamap()
    {
        return deleteFromDatamap;
    }

    public void setDeleteFromDatamap(boolean deleteFromDatamap)
    {
        this.deleteFromDatamap = deleteFromDatamap;
    }
}
