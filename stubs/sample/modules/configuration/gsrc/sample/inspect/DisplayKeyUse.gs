package sample.inspect

class DisplayKeyUse {
  function title() : String {
    return displaykey.Web.Contact.Title
  }
}
