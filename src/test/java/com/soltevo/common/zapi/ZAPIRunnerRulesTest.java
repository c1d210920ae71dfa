/*
 * Tests ZAPIRunner's annotation rules on a request class, OwnerSet, and a typedef class,
 * OwnerInfo, using NaElement trees instead of a connection. Requests go to the lambda given to the
 * ZAPIRunner constructor, which keeps the element built from the command and answers with an empty
 * results element. Answers are fed straight to parseOutput. A typedef setter whose element name
 * differs from the typedef name is wrapped in an extra element. A list is wrapped in its own
 * element with one child per item, and a Date travels as whole seconds.
 */
package com.soltevo.common.zapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import netapp.manage.NaElement;

import org.junit.Test;

/**
 * Name conversion, and how the runner packs typedefs and lists into requests and unpacks them
 * from answers.
 */
public class ZAPIRunnerRulesTest {

    @Test
    public void namesConvertBothWays() {
        // Each capital or digit run after the start begins a new dash-separated lower-case word,
        // and a run of capitals stays together, so RAID4 gives raid-4 and getURL gives get-url.
        assertEquals("volume-info", ZAPIRunner.javaToZapi("VolumeInfo"));
        assertEquals("vol-2", ZAPIRunner.javaToZapi("vol2"));
        assertEquals("raid-4", ZAPIRunner.javaToZapi("RAID4"));
        assertEquals("get-url", ZAPIRunner.javaToZapi("getURL"));
        // The reverse conversion capitalises each word and drops the dashes, and raid-4 survives a
        // round trip.
        assertEquals("VolumeInfo", ZAPIRunner.zapiToJava("volume-info"));
        assertEquals("raid-4", ZAPIRunner.javaToZapi(ZAPIRunner.zapiToJava("raid-4")));
        // Without @Api or @Typedef values the names come from the class names.
        assertEquals("disk-raid-4", TypedefData.getTypedefData(DiskRAID4.class).getZapiTypedefName());
        assertEquals("owner-set", ApiData.getApiData(OwnerSet.class).zapiName);
    }

    @Test
    public void typedefsAndListsArePackedIntoTheRequest() throws Exception {
        OwnerSet request = new OwnerSet();
        // The owner element is named owner but its typedef is owner-info, so it is sent wrapped
        // twice. ownerInfo's derived name equals the typedef name, so it is sent once.
        request.setOwner(owner("root", null));
        request.setOwnerInfo(owner("daemon", null));
        // @Type integer[] makes each item an integer element inside uids.
        request.setUids(Arrays.asList(1, 2));
        request.setOwners(Arrays.asList(owner("a", null), owner("b", null)));
        // Dates are sent as seconds, so 90500 ms goes out as 90.
        request.setExpiry(new Date(90500));
        NaElement[] sent = new NaElement[1];
        // The lambda receives the built command, keeps its element for the checks below and
        // answers with an empty results element.
        new ZAPIRunner(command -> {
            sent[0] = command.toNaElement();
            return new ZAPIResult(new NaElement("results"));
        }).run(request);
        assertEquals("<owner>" + xml("root") + "</owner>", child(sent[0], "owner"));
        assertEquals(xml("daemon"), child(sent[0], "owner-info"));
        assertEquals("<uids><integer>1</integer><integer>2</integer></uids>", child(sent[0], "uids"));
        // A list of typedefs holds one owner-info element per item, with no extra wrapper around
        // each item.
        assertEquals("<owners>" + xml("a") + xml("b") + "</owners>", child(sent[0], "owners"));
        assertEquals("<expiry>90</expiry>", child(sent[0], "expiry"));

        // name is the typedef's required element while uid is @Optional, so buildCommand refuses
        // an owner whose name is unset.
        request.setOwner(owner(null, 3));
        assertThrows("a typedef's required element is unset", ZAPIRunnerException.class,
                () -> ZAPIRunner.buildCommand(request));
    }

    @Test
    public void typedefsAndListsAreUnpackedFromTheAnswer() throws Exception {
        NaElement results = new NaElement("results");
        // The answer mirrors the request layout: owner carries an inner owner-info, while
        // owner-info carries its fields directly.
        results.addChildElem(element("owner", element("owner-info", element("name", "root"))));
        results.addChildElem(element("owner-info", element("name", "daemon"), element("uid", "2")));
        // Inside a typedef list only elements named after the typedef are read; group-info is
        // skipped, so two owners result.
        results.addChildElem(element("owners", element("owner-info", element("name", "a")),
                element("group-info", element("name", "skipped")), element("owner-info", element("name", "b"))));
        // The 90 seconds are read back as 90000 ms.
        results.addChildElem(element("expiry", "90"));
        OwnerSet answer = new OwnerSet();
        new ZAPIRunner(command -> new ZAPIResult(results)).parseOutput(results, answer);
        assertEquals("root", answer.getOwner().getName());
        assertEquals(Integer.valueOf(2), answer.getOwnerInfo().getUid());
        assertEquals(2, answer.getOwners().size());
        assertEquals("b", answer.getOwners().get(1).getName());
        assertEquals(new Date(90000), answer.getExpiry());

        // A doubly packed typedef without its inner element is set to null.
        NaElement empty = new NaElement("results");
        empty.addChildElem(element("owner", element("something-else", "x")));
        // parseOutput fills the same answer object again, replacing the owner set earlier.
        new ZAPIRunner(null).parseOutput(empty, answer);
        assertNull(answer.getOwner());

        NaElement bad = new NaElement("results");
        bad.addChildElem(element("expiry", "soon"));
        // A value that is not a number of seconds fails with ZAPIRunnerException.
        assertThrows(ZAPIRunnerException.class, () -> new ZAPIRunner(null).parseOutput(bad, answer));
    }

    private static String child(NaElement request, String name) {
        // The NaElement's toString yields the XML text that the assertions compare.
        return request.getChildByName(name).toString();
    }

    private static String xml(String name) {
        return "<owner-info><name>" + name + "</name></owner-info>";
    }

    private static NaElement element(String name, String content) {
        NaElement element = new NaElement(name);
        element.setContent(content);
        return element;
    }

    private static NaElement element(String name, NaElement... children) {
        NaElement element = new NaElement(name);
        for (NaElement child : children) {
            element.addChildElem(child);
        }
        return element;
    }

    private static OwnerInfo owner(String name, Integer uid) {
        OwnerInfo owner = new OwnerInfo();
        owner.setName(name);
        owner.setUid(uid);
        return owner;
    }

    /**
     * The typedef name owner-info is the element a value is sent in; a setter whose element name
     * matches it adds no extra wrapper.
     */
    @Typedef("owner-info")
    public static class OwnerInfo {
        private String name;
        private Integer uid;

        @Element("name")
        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * uid may be left unset, but name may not.
         */
        @Element("uid")
        @Optional
        public void setUid(Integer uid) {
            this.uid = uid;
        }

        public Integer getUid() {
            return uid;
        }
    }

    /**
     * Carries no members; only its derived typedef name is checked.
     */
    @Typedef
    public static class DiskRAID4 {
    }

    @Api
    public static class OwnerSet {
        private OwnerInfo owner;
        private OwnerInfo ownerInfo;
        private List<Integer> uids;
        private List<OwnerInfo> owners;
        private Date expiry;

        @Input("owner")
        @Output("owner")
        @Optional
        public void setOwner(OwnerInfo owner) {
            this.owner = owner;
        }

        public OwnerInfo getOwner() {
            return owner;
        }

        /**
         * No element names are given, so the name is derived, owner-info, which matches the
         * typedef name.
         */
        @Input
        @Output
        @Optional
        public void setOwnerInfo(OwnerInfo ownerInfo) {
            this.ownerInfo = ownerInfo;
        }

        public OwnerInfo getOwnerInfo() {
            return ownerInfo;
        }

        @Input("uids")
        @Type("integer[]")
        @Optional
        public void setUids(List<Integer> uids) {
            this.uids = uids;
        }

        public List<Integer> getUids() {
            return uids;
        }

        @Input("owners")
        @Output("owners")
        @Optional
        public void setOwners(List<OwnerInfo> owners) {
            this.owners = owners;
        }

        public List<OwnerInfo> getOwners() {
            return owners;
        }

        @Input("expiry")
        @Output("expiry")
        @Optional
        public void setExpiry(Date expiry) {
            this.expiry = expiry;
        }

        public Date getExpiry() {
            return expiry;
        }
    }
}
