// Stand-in for the Bitdog camera SDK (com.gzch.lsplat, not served): the group/device tree.
package com.gzch.lsplat.work.mode.event;

import com.gzch.lsplat.work.mode.Group;

import java.util.List;

public class GroupList {

    private List<Group> groups;

    public List<Group> getGroups() { return groups; }
    public void setGroups(List<Group> groups) { this.groups = groups; }
}
