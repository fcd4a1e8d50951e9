package sample.inspect

uses junit.framework.TestCase

class ContactTest extends TestCase {
  var _count : int = 5
  var _when = java.util.Calendar.getInstance()
  var _page : pcf.ContactsPage

  construct() {
    super()
    _count = _count + 1
  }

  function open(page : pcf.ContactsPage) : String {
    return "opened"
  }

  function testFullName() {
    assertEquals("a b", sample.ContactUtil.fullName("a", "b"))
  }
}
