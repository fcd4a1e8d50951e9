package sample.inspect

uses junit.framework.TestCase

class RefFixTest extends TestCase {
  function open(page : pcf.ContactsPage) : String {
    return "opened"
  }
}
